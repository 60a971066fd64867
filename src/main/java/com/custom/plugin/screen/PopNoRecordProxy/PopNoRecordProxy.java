package com.custom.plugin.screen.PopNoRecordProxy;

import android.view.WindowManager;
import android.widget.PopupWindow;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * A popup window does not take the activity's FLAG_SECURE, so it could still be captured. This
 * puts a proxy in front of the popup's WindowManager that adds FLAG_SECURE to the popup window's
 * layout params whenever the popup adds or updates its window.
 */
public class PopNoRecordProxy implements InvocationHandler {

    private Object windowManager;

    public static PopNoRecordProxy instance() {
        return new PopNoRecordProxy();
    }

    public void noScreenRecord(PopupWindow popupWindow) {
        try {
            Field field = PopupWindow.class.getDeclaredField("mWindowManager");
            field.setAccessible(true);
            windowManager = field.get(popupWindow);
            if (windowManager == null) {
                return;
            }
            field.set(popupWindow, Proxy.newProxyInstance(WindowManager.class.getClassLoader(),
                    new Class<?>[]{WindowManager.class}, this));
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String name = method.getName();
        if (("addView".equals(name) || "updateViewLayout".equals(name)) && args != null && args.length == 2
                && args[1] instanceof WindowManager.LayoutParams) {
            ((WindowManager.LayoutParams) args[1]).flags |= WindowManager.LayoutParams.FLAG_SECURE;
        }
        try {
            return method.invoke(windowManager, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
