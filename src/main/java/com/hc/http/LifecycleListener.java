/*
 * Start and finish hooks that HttpClient calls around each request's outcome.
 */
package com.hc.http;

public interface LifecycleListener {

    void	onStart();

    void	onFinish();

}
