package com.hc.flzx_v02.rx;

import android.util.Log;

import b.a.ae;
import b.a.j_2;
import b.a.k_2;
import b.a.l_2;
import b.a.m_2;
import b.a.x;
import b.a.y;
import b.a.z;

import com.hc.flzx_v02.bean.base.Result;
import com.hc.flzx_v02.exception.ResultException;
import com.hc.library.lifecycle.LifecycleListener;
import com.hc.library.lifecycle.LifecycleRegistry;
import com.hc.library.util.reflect.TypeUtils;

import e.b_2;
import e.c_2;
import e.m;

import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;

/**
 * Adapter factory that wraps each call in an x or k_2 source. The source checks Result bodies and
 * stops emitting once the bound lifecycle stops.
 */
public final class RxCallAdapterFactory extends c_2.a_2 {
    private ae scheduler;
    /**
     * Held weakly so the factory never keeps the registry alive. Adapters copy this reference at
     * the moment they are created.
     */
    private WeakReference<LifecycleRegistry> viewRef;

    private static class CallCanceller implements LifecycleListener {
        private b_2 call;
        /**
         * ResponseDispatcher reads this before every emit. Once it is true, nothing further is
         * emitted.
         */
        boolean canceled;

        private CallCanceller(b_2 call) {
            this.canceled = false;
            this.call = call;
        }

        /**
         * Stopping is one-way. onStart does not clear canceled, so a restarted lifecycle still
         * gets nothing more from this call.
         */
        @Override
        public void onStop() {
            this.call.c();
            this.canceled = true;
        }

        @Override
        public void onStart() {
        }
    }

    private static class ResponseDispatcher<T> {
        b_2<T> call;
        CallCanceller canceller;
        WeakReference<LifecycleRegistry> viewRef;

        ResponseDispatcher(b_2<T> call, CallCanceller canceller, WeakReference<LifecycleRegistry> viewRef) {
            this.call = call;
            this.canceller = canceller;
            this.viewRef = viewRef;
        }

        // Emits the body, or a ResultException when the server result is not S_OK
        void dispatch(j_2<T> emitter, boolean flowable) {
            if (this.call == null) {
                if (!this.canceller.canceled) {
                    emitter.a(new NullPointerException("call==null"));
                }
            } else {
                try {
                    T body = this.call.a().f();
                    // Only Result bodies are checked; any other body type is emitted unchanged.
                    if (body instanceof Result) {
                        Log.e("result", ((Result) body).getDescription());
                        Result result = (Result) body;
                        // A null getResult() throws here and lands in the catch below. It is then
                        // reported the same way as a network failure.
                        if (result.getResult().equals("S_OK")) {
                            if (!this.canceller.canceled) {
                                emitter.a(body);
                            }
                        } else {
                            Log.e("result", result.getResult());
                            Log.e("result", result.getDescription());
                            if (!this.canceller.canceled) {
                                emitter.a(new ResultException(result));
                            }
                        }
                    } else if (!this.canceller.canceled) {
                        emitter.a(body);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("net", e.getMessage());
                    if (!this.canceller.canceled) {
                        emitter.a(new RuntimeException("请检查网络是否可用！"));
                    }
                }
            }
            // This is reached after a value and after an error alike, unless the call was
            // canceled.
            if (!this.canceller.canceled) {
                emitter.s_();
            }
            // Unregisters the canceller once the call is done, so the registry stops holding it.
            // This is skipped if the registry was already collected or never set.
            LifecycleRegistry lifecycle = this.viewRef == null ? null : this.viewRef.get();
            if (lifecycle != null && this.canceller != null) {
                lifecycle.removeListener(this.canceller);
            }
        }
    }

    private static abstract class RxCallAdapter<T> implements c_2<T> {
        m converter;
        Type responseType;
        ae scheduler;
        WeakReference<LifecycleRegistry> viewRef;

        abstract <R> T adaptCall(b_2<R> call, CallCanceller callCanceller);

        RxCallAdapter(Type responseType, m converter, ae scheduler, WeakReference<LifecycleRegistry> viewRef) {
            // Keeps only the first type argument. For example, a return type of x<Result<User>>
            // yields Result<User>.
            this.responseType = TypeUtils.getParameterType(responseType, 0);
            this.converter = converter;
            this.scheduler = scheduler;
            this.viewRef = viewRef;
        }

        @Override
        public Type a() {
            return this.responseType;
        }

        @Override
        public <R> T a(b_2<R> call) {
            CallCanceller canceller;
            if (call != null) {
                LifecycleRegistry lifecycle = this.viewRef == null ? null : this.viewRef.get();
                if (lifecycle != null) {
                    canceller = new CallCanceller(call);
                    lifecycle.addListener(canceller);
                } else {
                    // not registered anywhere, so it never cancels
                    canceller = new CallCanceller(call);
                }
            } else {
                // A canceller exists even for a null call, so dispatch can always read canceled.
                // Dispatch then reports a NullPointerException for the null call.
                canceller = new CallCanceller(call);
            }
            return adaptCall(call, canceller);
        }
    }

    private static final class FlowableCallAdapter extends RxCallAdapter {
        @Override
        public Type a() {
            return this.responseType;
        }

        FlowableCallAdapter(Type responseType, m converter, ae scheduler, WeakReference reference) {
            super(responseType, converter, scheduler, reference);
        }

        @Override
        Object adaptCall(b_2 call, CallCanceller canceller) {
            return toFlowable(call, canceller);
        }

        <R> k_2<?> toFlowable(b_2<R> call, CallCanceller canceller) {
            final ResponseDispatcher dispatcher = new ResponseDispatcher(call, canceller, this.viewRef);
            k_2 flowable = k_2.a(new m_2<R>() {
                @Override
                public void a(l_2<R> emitter) throws Exception {
                    dispatcher.dispatch(emitter, true);
                }
            }, b.a.b_2.BUFFER);
            // Applied only when a scheduler was given; createDefault leaves it null.
            if (this.scheduler != null) {
                return flowable.c(this.scheduler);
            }
            return flowable;
        }
    }

    private static final class ObservableCallAdapter extends RxCallAdapter {
        ObservableCallAdapter(Type responseType, m converter, ae scheduler, WeakReference reference) {
            super(responseType, converter, scheduler, reference);
        }

        @Override
        Object adaptCall(b_2 call, CallCanceller canceller) {
            return toObservable(call, canceller);
        }

        <R> x<?> toObservable(b_2<R> call, CallCanceller canceller) {
            final ResponseDispatcher dispatcher = new ResponseDispatcher(call, canceller, this.viewRef);
            x observable = x.a(new z<R>() {
                @Override
                public void a(y<R> emitter) {
                    dispatcher.dispatch(emitter, false);
                }
            });
            if (this.scheduler != null) {
                return observable.c(this.scheduler);
            }
            return observable;
        }
    }

    /**
     * Private; callers must use createDefault or createWithScheduler.
     */
    private RxCallAdapterFactory(ae scheduler) {
        this.scheduler = scheduler;
    }

    public static RxCallAdapterFactory createDefault() {
        return new RxCallAdapterFactory(null);
    }

    public static RxCallAdapterFactory createWithScheduler(ae scheduler) {
        return new RxCallAdapterFactory(scheduler);
    }

    /**
     * Only adapters created after this call see the new registry, because each adapter copies
     * viewRef when it is built.
     */
    public void setLifecycle(LifecycleRegistry registry) {
        this.viewRef = new WeakReference<>(registry);
    }

    @Override
    public c_2<?> a(Type returnType, Annotation[] annotations, m retrofit) {
        Class rawType = TypeUtils.getRawType(returnType);
        if (rawType == x.class) {
            return new ObservableCallAdapter(returnType, retrofit, this.scheduler, this.viewRef);
        }
        if (rawType == k_2.class) {
            return new FlowableCallAdapter(returnType, retrofit, this.scheduler, this.viewRef);
        }
        // Any other raw return type is rejected as soon as an adapter is requested for it.
        throw new RuntimeException("暂时只支持Observable 和 Flowable");
    }
}
