/*
 * Small generic callback interfaces, so callers can pass actions, consumers of one to four values,
 * suppliers and functions as lambdas or anonymous classes; none of them holds state.
 */
package com.hc.flzx_v02.e;

public class Callbacks {
  public interface Action {
    void run();
  }

  public interface Consumer<T> {
    void accept(T t);
  }

  public interface Consumer2<T1, T2> {
    void accept(T1 t1, T2 t2);
  }

  public interface Consumer3<T1, T2, T3> {
    void accept(T1 t1, T2 t2, T3 t3);
  }

  public interface Consumer4<T1, T2, T3, T4> {
    void accept(T1 t1, T2 t2, T3 t3, T4 t4);
  }

  public interface Supplier<R> {
    R get();
  }

  /**
   * The digit counts type parameters including the result R, so Function2 takes one argument and
   * Function5 takes four.
   */
  public interface Function2<R, P1> {
    R apply(P1 params1);
  }

  public interface Function3<R, P1, P2> {
    R apply(P1 params1, P2 params2);
  }

  public interface Function4<R, P1, P2, P3> {
    R apply(P1 params1, P2 params2, P3 params3);
  }

  public interface Function5<R, P1, P2, P3, P4> {
    R apply(P1 params1, P2 params2, P3 params3, P4 params4);
  }
}
