package com.hc.http;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 在 {@link TypedCallback#onSuccess} 之前对json 数据进行过滤
 */

public abstract class Processor<T> {

    /**
     * ProcessorChain sets this before each process() call, so chained processors share one value.
     */
    protected T value;

    public Processor() {

    }

    public Processor(T value) {
        this.value = value;
    }

    /**
     * The chain holds only AnnotatedBeanProcessor, so a null object throws NullPointerException on
     * process().
     */
    public static <T> Processor<T> wrap(T object) {
        Collection<Processor<T>> processors = new ArrayList<>();
        processors.add(new AnnotatedBeanProcessor<T>());
        return new ProcessorChain<>(object, processors);
    }

    /**
     * @return no matter result is modified,return value of the result;
     */
    public abstract T process();

}
