/*
 * Runs its processors in iteration order, giving each the previous result as its value and
 * returning the last result; a null collection returns the value unchanged.
 */
package com.hc.http;

import java.util.Collection;

/**
 * used by {@link Processor#wrap(Object)}
 */

public class ProcessorChain<T> extends Processor<T> {

    private Collection<Processor<T>> processors;

    public ProcessorChain(T value, Collection<Processor<T>> processors) {
        super(value);
        this.processors = processors;
    }

    @Override
    public T process() {
        if (processors != null) {
            for (Processor<T> processor : processors) {
                processor.value = value;
                value = processor.process();
            }
        }
        return value;
    }
}
