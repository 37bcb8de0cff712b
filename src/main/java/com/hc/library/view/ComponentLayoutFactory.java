/*
 * A LayoutInflater factory that creates every inflated view itself, then binds it to registered
 * components through reflection. Creation tries the AppCompat delegate of the enclosing activity,
 * then the class name with the framework package prefixes, and otherwise returns null.
 * Registration scans a component's annotated fields and methods once and keys the field injections
 * and listener proxies by view id. Components must be registered before inflation, because binding
 * happens only as views are created.
 */
package com.hc.library.view;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.support.v4.view.LayoutInflaterFactory;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;

import com.hc.library.binding.EventBinding;
import com.hc.library.binding.ViewId;
import com.hc.library.inject.FieldBinding;
import com.hc.library.inject.ListenerBinding;
import com.hc.library.inject.ViewBinder;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 组件布局工厂：安装在页面的LayoutInflater上，由它创建布局中的每个视图。
 * 视图创建后按id注入到已登记组件中用{@link ViewId}标注的字段，并按{@link EventBinding}绑定监听。
 * 每个组件的每个id只绑定第一个创建出的视图，之后同id的视图（如列表条目）不会覆盖；
 * {@link #updateComponent(Object)}之后重新绑定下一次创建的视图。
 */
public class ComponentLayoutFactory implements LayoutInflaterFactory {
    /**
     * 不带包名的标签依次尝试的包，与系统LayoutInflater相同
     */
    private static final String[] CLASS_PREFIXES = {"android.widget.", "android.webkit.", "android.app.", "android.view."};
    /**
     * 按登记顺序保存的组件
     */
    private final List<Component> components = new LinkedList<>();

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        View view = createView(parent, name, context, attrs);
        // Views without an id cannot match any binding, so they skip the component loop.
        if (view != null && view.getId() != View.NO_ID) {
            // Iterates over a copy, so components added or removed during binding do not disturb
            // this loop.
            for (Component component : new ArrayList<>(components)) {
                component.bindView(view);
            }
        }
        return view;
    }

    /**
     * 绑定视图持有者与key，key作为监听绑定的来源
     */
    public void bind(Object target, Object key) {
        addComponent(target, key);
    }

    /**
     * 解除绑定
     */
    public void unbind(Object target) {
        removeComponent(target);
    }

    /**
     * 清除所有绑定
     */
    public void clear() {
        clearComponents();
    }

    public void addComponent(Object target) {
        addComponent(target, null);
    }

    /**
     * 登记组件；同一组件再次登记时替换原来的
     *
     * @param source 监听绑定的来源，为空时即组件本身
     */
    public void addComponent(Object target, Object source) {
        // Removing first keeps one entry per target; the new entry goes last and starts with no
        // ids bound.
        removeComponent(target);
        components.add(new Component(target, source));
    }

    public void removeComponent(Object target) {
        for (Iterator<Component> i = components.iterator(); i.hasNext(); ) {
            if (i.next().target == target) {
                i.remove();
            }
        }
    }

    public void clearComponents() {
        components.clear();
    }

    /**
     * 让组件重新绑定之后创建的视图
     */
    public void updateComponent(Object target) {
        // Only clears which ids are bound; nothing already injected is undone, and the next views
        // created with those ids are bound afresh.
        for (Component component : components) {
            if (component.target == target) {
                component.reset();
            }
        }
    }

    /**
     * 先交给AppCompat（替换为AppCompat控件），否则按类名创建；创建不了返回null，由LayoutInflater自己处理
     */
    private View createView(View parent, String name, Context context, AttributeSet attrs) {
        AppCompatActivity activity = findActivity(context);
        if (activity != null) {
            // AppCompat returns null for tags it has no replacement for, and creation then falls
            // through to plain class lookup.
            View view = activity.getDelegate().createView(parent, name, context, attrs);
            if (view != null) {
                return view;
            }
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        // A dotted name is taken as a full class name, as with custom views, and gets no prefix.
        if (name.indexOf('.') != -1) {
            return createView(inflater, context, name, null, attrs);
        }
        // Prefixes are tried in order until a class exists; e.g. SurfaceView is found only under
        // the last one, android.view.
        for (String prefix : CLASS_PREFIXES) {
            View view = createView(inflater, context, name, prefix, attrs);
            if (view != null) {
                return view;
            }
        }
        // Null tells LayoutInflater that this factory declined, so it creates the view by its own
        // rules.
        return null;
    }

    private View createView(LayoutInflater inflater, Context context, String name, String prefix, AttributeSet attrs) {
        try {
            // The overload taking a Context exists from API 29; earlier releases use the
            // inflater's own context.
            if (Build.VERSION.SDK_INT >= 29) {
                return inflater.createView(context, name, prefix, attrs);
            }
            return inflater.createView(name, prefix, attrs);
        } catch (ClassNotFoundException e) {
            return null;
        } catch (InflateException e) {
            // A missing class may arrive wrapped in InflateException and then only means this
            // prefix was wrong; other inflate failures are rethrown.
            if (e.getCause() instanceof ClassNotFoundException) {
                return null;
            }
            throw e;
        }
    }

    private static AppCompatActivity findActivity(Context context) {
        // Unwraps wrapper contexts such as a theme wrapper to reach the activity; a context that
        // is not a ContextWrapper ends the search with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof AppCompatActivity) {
                return (AppCompatActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * 一个登记的组件：按id保存它的字段注入与监听绑定
     */
    private static class Component {
        final Object target;
        final Object source;
        /**
         * Several fields may share one id, so each id maps to a list.
         */
        final SparseArray<List<FieldBinding>> fields = new SparseArray<>();
        final SparseArray<ListenerBinding> listeners = new SparseArray<>();
        /**
         * Ids bound since registration or the last reset; guards against later views with the same
         * id.
         */
        final SparseBooleanArray bound = new SparseBooleanArray();

        Component(Object target, Object source) {
            this.target = target;
            this.source = source;
            // 从组件类向上扫描到框架类为止
            for (Class<?> c = target.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
                // getDeclaredFields includes private fields but not inherited ones, so the loop
                // walks the superclasses itself.
                for (Field field : c.getDeclaredFields()) {
                    ViewId viewId = field.getAnnotation(ViewId.class);
                    if (viewId != null) {
                        field.setAccessible(true);
                        List<FieldBinding> list = fields.get(viewId.viewId());
                        if (list == null) {
                            list = new ArrayList<>();
                            fields.put(viewId.viewId(), list);
                        }
                        list.add(new FieldBinding(field, target));
                    }
                }
                for (Method method : c.getDeclaredMethods()) {
                    EventBinding event = method.getAnnotation(EventBinding.class);
                    if (event != null) {
                        method.setAccessible(true);
                        // One listener proxy and one binder are made per annotated method and
                        // shared by every id it lists.
                        Object listener = createListener(event.listenerType(), target, method);
                        ViewBinder binder = createBinder(event.presenterType());
                        for (int id : event.viewIds()) {
                            ListenerBinding binding = listeners.get(id);
                            if (binding == null) {
                                binding = new ListenerBinding(target, source);
                                listeners.put(id, binding);
                            }
                            // Several methods naming the same id add entries to one
                            // ListenerBinding.
                            binding.add(new ListenerBinding.ListenerEntry(listener, binder));
                        }
                    }
                }
            }
        }

        void bindView(View view) {
            int id = view.getId();
            List<FieldBinding> fieldBindings = fields.get(id);
            ListenerBinding listenerBinding = listeners.get(id);
            // Returns early for an id already bound or one with no bindings; e.g. in a list, only
            // the first row's view with a given id is bound.
            if (bound.get(id) || (fieldBindings == null && listenerBinding == null)) {
                return;
            }
            bound.put(id, true);
            if (fieldBindings != null) {
                for (FieldBinding binding : fieldBindings) {
                    binding.injectView(view);
                }
            }
            if (listenerBinding != null) {
                for (ListenerBinding.ListenerEntry entry : listenerBinding) {
                    entry.bind(listenerBinding.getSource(), view);
                }
            }
        }

        void reset() {
            bound.clear();
        }

        private static boolean isFrameworkClass(Class<?> c) {
            String name = c.getName();
            // Classes under android., java. or javax. end the upward scan, so fields of framework
            // base classes are never read.
            return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.");
        }

        private static ViewBinder createBinder(Class<? extends ViewBinder> type) {
            try {
                // newInstance needs an accessible no-argument constructor; any failure becomes a
                // RuntimeException thrown while the component is being registered.
                return type.newInstance();
            } catch (Exception e) {
                throw new RuntimeException("无法创建" + type.getName(), e);
            }
        }

        /**
         * 生成监听接口的代理，接口方法被调用时执行组件上标注的方法，参数按方法的参数个数截取
         */
        private static Object createListener(Class<?> listenerType, final Object target, final Method method) {
            return Proxy.newProxyInstance(target.getClass().getClassLoader(), new Class<?>[]{listenerType}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method called, Object[] args) throws Throwable {
                    // Proxy routes only equals, hashCode and toString from Object here; they are
                    // answered by identity and a name string without calling the target, so the
                    // default branch is toString.
                    if (called.getDeclaringClass() == Object.class) {
                        switch (called.getName()) {
                            case "equals":
                                return proxy == args[0];
                            case "hashCode":
                                return System.identityHashCode(proxy);
                            default:
                                return target.getClass().getName() + "." + method.getName();
                        }
                    }
                    Object[] params = args == null ? new Object[0] : args;
                    int count = method.getParameterTypes().length;
                    // Extra listener arguments are dropped from the end, e.g. onClick(View) bound
                    // to a no-argument method passes none; the annotated method must take no more
                    // parameters than the listener supplies.
                    if (count < params.length) {
                        params = Arrays.copyOf(params, count);
                    }
                    Object result;
                    try {
                        result = method.invoke(target, params);
                    } catch (InvocationTargetException e) {
                        // Unwraps the reflection wrapper so the listener's caller sees the target
                        // method's own exception.
                        throw e.getCause();
                    }
                    // A void target method returns null, which cannot be unboxed for a boolean
                    // listener method such as onLongClick, so false is returned instead.
                    if (result == null && called.getReturnType() == boolean.class) {
                        return false;
                    }
                    return result;
                }
            });
        }
    }
}
