/*
 * Retrofit asks get for an adapter matching a service method's return type, and that adapter's
 * adapt wraps each Call in a cold Observable or Flowable, first creating a CallCanceller and
 * registering it with the lifecycle registry if the weak reference still holds one. Subscribing
 * runs ResponseDispatcher.dispatch, which executes the request synchronously, emits the body or an
 * error, completes and unregisters the canceller. The canceller's canceled flag, raised by the
 * lifecycle's onStop, is the shared state checked before every emission. Adapters copy the
 * registry reference when created, so setLifecycle only affects adapters built after it.
 */
package com.hc.flzx_v02.rx;

import android.util.Log;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Emitter;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Scheduler;

import com.hc.flzx_v02.bean.base.Result;
import com.hc.flzx_v02.exception.ResultException;
import com.hc.library.lifecycle.LifecycleListener;
import com.hc.library.lifecycle.LifecycleRegistry;
import com.hc.library.util.reflect.TypeUtils;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;

/**
 * Adapter factory that wraps each call in an Observable or Flowable source. The source checks Result bodies and
 * stops emitting once the bound lifecycle stops.
 */
public final class RxCallAdapterFactory extends CallAdapter.Factory {
    /**
     * Null when built by createDefault, in which case each request runs on the thread that
     * subscribes.
     */
    private Scheduler scheduler;
    /**
     * Weak so the factory does not keep the registry alive; null until setLifecycle is called.
     */
    private WeakReference<LifecycleRegistry> viewRef;

    /**
     * Binds one request to a lifecycle: onStop cancels the call currently running and raises the
     * flag that silences dispatch.
     */
    private static class CallCanceller implements LifecycleListener {
        private Call call;
        /**
         * volatile so a flag set by the thread calling onStop is visible to dispatch, which may
         * run on the scheduler's thread.
         */
        volatile boolean canceled;

        private CallCanceller(Call call) {
            this.canceled = false;
            this.call = call;
        }

        @Override
        public void onStop() {
            this.canceled = true;
            // Cancelling makes a blocked execute throw; the flag set just before keeps that
            // exception from reaching the subscriber.
            this.call.cancel();
        }

        @Override
        public void onStart() {
        }
    }

    /**
     * Runs one request per subscription and turns the response into emitter calls, skipping every
     * emission once the canceller is canceled.
     */
    private static class ResponseDispatcher<T> {
        Call<T> call;
        CallCanceller canceller;
        WeakReference<LifecycleRegistry> viewRef;

        ResponseDispatcher(Call<T> call, CallCanceller canceller, WeakReference<LifecycleRegistry> viewRef) {
            this.call = call;
            this.canceller = canceller;
            this.viewRef = viewRef;
        }

        // Emits the body, or a ResultException when the server result is not S_OK
        void dispatch(Emitter<T> emitter, boolean flowable) {
            if (this.call == null) {
                if (!this.canceller.canceled) {
                    emitter.onError(new NullPointerException("call==null"));
                }
            } else {
                try {
                    // A call runs only once, so a repeated subscription executes a fresh copy.
                    Call<T> call = this.call.isExecuted() ? this.call.clone() : this.call;
                    // Points the canceller at the copy actually running, so a later onStop cancels
                    // the live request rather than the spent one.
                    this.canceller.call = call;
                    Response<T> response = call.execute();
                    T body = response.body();
                    // A non-2xx HTTP status gets the same network-check message as a thrown
                    // exception.
                    if (!response.isSuccessful()) {
                        if (!this.canceller.canceled) {
                            emitter.onError(new RuntimeException("请检查网络是否可用！"));
                        }
                    } else if (body instanceof Result) {
                        Log.e("result", String.valueOf(((Result) body).getDescription()));
                        Result result = (Result) body;
                        // Only a result of exactly "S_OK" emits the body; any other value becomes
                        // a ResultException carrying the Result, and a null result throws here and
                        // ends in the catch as the network-check message.
                        if (result.getResult().equals("S_OK")) {
                            if (!this.canceller.canceled) {
                                emitter.onNext(body);
                            }
                        } else {
                            Log.e("result", result.getResult());
                            Log.e("result", result.getDescription());
                            if (!this.canceller.canceled) {
                                emitter.onError(new ResultException(result));
                            }
                        }
                    } else if (!this.canceller.canceled) {
                        emitter.onNext(body);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("net", String.valueOf(e.getMessage()));
                    if (!this.canceller.canceled) {
                        emitter.onError(new RuntimeException("请检查网络是否可用！"));
                    }
                }
            }
            // Also runs after onError; the emitter has then already terminated and ignores the
            // completion.
            if (!this.canceller.canceled) {
                emitter.onComplete();
            }
            // Removing the canceller once the request finishes keeps the registry from holding
            // listeners for finished requests.
            LifecycleRegistry lifecycle = this.viewRef == null ? null : this.viewRef.get();
            if (lifecycle != null && this.canceller != null) {
                lifecycle.removeListener(this.canceller);
            }
        }
    }

    /**
     * Shared by both adapters: responseType tells Retrofit what body type to convert to, and adapt
     * attaches a canceller before the subclass builds the source.
     */
    private static abstract class RxCallAdapter<T> implements CallAdapter<Object, T> {
        Retrofit converter;
        Type responseType;
        Scheduler scheduler;
        WeakReference<LifecycleRegistry> viewRef;

        abstract <R> T adaptCall(Call<R> call, CallCanceller callCanceller);

        RxCallAdapter(Type responseType, Retrofit converter, Scheduler scheduler, WeakReference<LifecycleRegistry> viewRef) {
            // Keeps only the first type argument. For example, a return type of Observable<Result<User>>
            // yields Result<User>.
            this.responseType = TypeUtils.getParameterType(responseType, 0);
            this.converter = converter;
            this.scheduler = scheduler;
            this.viewRef = viewRef;
        }

        @Override
        public Type responseType() {
            return this.responseType;
        }

        @Override
        public T adapt(Call<Object> call) {
            CallCanceller canceller;
            // A canceller is created in every branch, even for a null call or with no live
            // registry, because dispatch reads its flag unconditionally; it is only registered,
            // and so can only be stopped, when a registry is alive.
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
                canceller = new CallCanceller(call);
            }
            return adaptCall(call, canceller);
        }
    }

    /**
     * BUFFER backpressure is sufficient because dispatch emits at most one item.
     */
    private static final class FlowableCallAdapter extends RxCallAdapter {
        @Override
        public Type responseType() {
            return this.responseType;
        }

        FlowableCallAdapter(Type responseType, Retrofit converter, Scheduler scheduler, WeakReference reference) {
            super(responseType, converter, scheduler, reference);
        }

        @Override
        Object adaptCall(Call call, CallCanceller canceller) {
            return toFlowable(call, canceller);
        }

        <R> Flowable<?> toFlowable(Call<R> call, CallCanceller canceller) {
            // One dispatcher and canceller serve every subscription to this Flowable, so after a
            // lifecycle stop later subscriptions still execute but emit nothing.
            final ResponseDispatcher dispatcher = new ResponseDispatcher(call, canceller, this.viewRef);
            Flowable flowable = Flowable.create(new FlowableOnSubscribe<R>() {
                @Override
                public void subscribe(FlowableEmitter<R> emitter) throws Exception {
                    dispatcher.dispatch(emitter, true);
                }
            }, BackpressureStrategy.BUFFER);
            // subscribeOn moves the blocking execute to the scheduler; otherwise it blocks
            // whichever thread subscribes.
            if (this.scheduler != null) {
                return flowable.subscribeOn(this.scheduler);
            }
            return flowable;
        }
    }

    private static final class ObservableCallAdapter extends RxCallAdapter {
        ObservableCallAdapter(Type responseType, Retrofit converter, Scheduler scheduler, WeakReference reference) {
            super(responseType, converter, scheduler, reference);
        }

        @Override
        Object adaptCall(Call call, CallCanceller canceller) {
            return toObservable(call, canceller);
        }

        <R> Observable<?> toObservable(Call<R> call, CallCanceller canceller) {
            // Same sharing as the Flowable path: the dispatcher and its canceller outlive any
            // single subscription.
            final ResponseDispatcher dispatcher = new ResponseDispatcher(call, canceller, this.viewRef);
            Observable observable = Observable.create(new ObservableOnSubscribe<R>() {
                @Override
                public void subscribe(ObservableEmitter<R> emitter) {
                    dispatcher.dispatch(emitter, false);
                }
            });
            if (this.scheduler != null) {
                return observable.subscribeOn(this.scheduler);
            }
            return observable;
        }
    }

    private RxCallAdapterFactory(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    public static RxCallAdapterFactory createDefault() {
        return new RxCallAdapterFactory(null);
    }

    public static RxCallAdapterFactory createWithScheduler(Scheduler scheduler) {
        return new RxCallAdapterFactory(scheduler);
    }

    /**
     * Passing null still stores a reference whose get returns null, so adapters made afterwards
     * register no cancellers.
     */
    public void setLifecycle(LifecycleRegistry registry) {
        this.viewRef = new WeakReference<>(registry);
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Example: a return type of Flowable<Result<User>> has raw type Flowable.class and gets a
        // FlowableCallAdapter.
        Class rawType = TypeUtils.getRawType(returnType);
        if (rawType == Observable.class) {
            return new ObservableCallAdapter(returnType, retrofit, this.scheduler, this.viewRef);
        }
        if (rawType == Flowable.class) {
            return new FlowableCallAdapter(returnType, retrofit, this.scheduler, this.viewRef);
        }
        // Throwing instead of returning null stops Retrofit from trying any later factory, so
        // other return types such as Call fail unless an earlier factory handled them.
        throw new RuntimeException("暂时只支持Observable 和 Flowable");
    }
}
