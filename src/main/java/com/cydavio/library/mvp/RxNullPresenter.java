/*
 * Presenter whose getView() falls back to a lazily built dynamic proxy when no view is attached,
 * so async callbacks can call view methods without null checks. The proxy's interface comes from
 * the type argument the direct subclass passes to RxNullPresenter. Its methods return the zero
 * value of their return type. Subscriptions added through addDisposable are cleared on detach and
 * on destroy.
 */
package com.cydavio.library.mvp;

import android.support.annotation.NonNull;

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby3.mvp.MvpView;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 空对象Presenter：getView()从不返回null，未绑定View时返回一个什么都不做的View（方法返回默认值），
 * 异步回调里可直接调用getView()。Rx订阅管理同RxPresenter。
 * （Mosby的mvp-nullobject-presenter不在仓库中，这里按同样的行为实现）
 */
public class RxNullPresenter<V extends MvpView> extends MvpBasePresenter<V> {

    protected String TAG = getClass().getSimpleName();

    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    private V mNullView;

    protected void addDisposable(Disposable disposable) {
        mCompositeDisposable.add(disposable);
    }

    @NonNull
    @Override
    public V getView() {
        V view = super.getView();
        if (view != null) {
            return view;
        }
        if (mNullView == null) {
            // The proxy is built once and reused for every later call made while no view is
            // attached.
            mNullView = createNullView();
        }
        return mNullView;
    }

    @Override
    public void detachView() {
        // clear() disposes the held subscriptions but leaves the composite usable, so
        // subscriptions added after a re-attach still work.
        mCompositeDisposable.clear();
        super.detachView();
    }

    @Override
    public void destroy() {
        mCompositeDisposable.clear();
        super.destroy();
    }

    /**
     * 由子类声明的泛型参数（View接口）生成空对象
     */
    @SuppressWarnings("unchecked")
    private V createNullView() {
        Class<?> viewInterface = findViewInterface();
        return (V) Proxy.newProxyInstance(viewInterface.getClassLoader(), new Class<?>[]{viewInterface},
                (proxy, method, args) -> {
                    // A proxy passes only equals, hashCode and toString from Object to its
                    // handler, so the default branch serves toString.
                    if (method.getDeclaringClass() == Object.class) {
                        switch (method.getName()) {
                            case "equals":
                                return proxy == args[0];
                            case "hashCode":
                                return System.identityHashCode(proxy);
                            default:
                                return "NullView(" + viewInterface.getSimpleName() + ")";
                        }
                    }
                    // The exact wrapper type matters because the proxy unboxes the result.
                    // Returning an Integer for a long method, for example, would throw.
                    return defaultValue(method.getReturnType());
                });
    }

    private Class<?> findViewInterface() {
        Class<?> cls = getClass();
        // Walks up to the class whose direct superclass is RxNullPresenter. For a raw
        // RxNullPresenter instance the walk runs past Object and ends at null.
        while (cls != null && cls.getSuperclass() != RxNullPresenter.class) {
            cls = cls.getSuperclass();
        }
        if (cls != null) {
            Type type = cls.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                // For class LoginPresenter extends RxNullPresenter<LoginView> this is LoginView. A
                // parameterized argument such as BaseView<T> is reduced to its raw BaseView.
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof ParameterizedType) {
                    arg = ((ParameterizedType) arg).getRawType();
                }
                if (arg instanceof Class && ((Class<?>) arg).isInterface()) {
                    return (Class<?>) arg;
                }
            }
        }
        // A type variable, a class argument or no argument at all falls back to the base view
        // interface.
        return MvpView.class;
    }

    private static Object defaultValue(Class<?> type) {
        // Reference returns and void both get null.
        if (!type.isPrimitive() || type == void.class) {
            return null;
        }
        if (type == boolean.class) {
            return false;
        }
        if (type == char.class) {
            return '\0';
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == double.class) {
            return 0d;
        }
        if (type == byte.class) {
            return (byte) 0;
        }
        if (type == short.class) {
            return (short) 0;
        }
        // Only int remains at this point.
        return 0;
    }
}
