/*
 * Fills @BindView fields by reflection. It picks a root view for an Activity or support Fragment,
 * then walks the object's class chain. Each annotated field is set to the view with that id, and
 * the object becomes that view's click listener when click is requested.
 */
package com.rentarix.tdapp.util;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import java.lang.reflect.Field;

/**
 * 按 @BindView 注解为字段查找控件
 */
public class AnnotateUtil {

	/**
	 * Activity 在其窗口中查找，support Fragment 在 getView() 中查找
	 */
	public static void initBindView(Object obj) {
		View root = null;
		if (obj instanceof Activity) {
			root = ((Activity) obj).getWindow().getDecorView();
		} else if (obj instanceof Fragment) {
			// getView is null before the Fragment's view exists, and a null root turns the whole
			// binding into a no-op.
			root = ((Fragment) obj).getView();
		}
		initBindView(obj, root);
	}

	/**
	 * 子类及其父类（到框架类为止）中声明的字段都会绑定；click 为 true 且 obj 是 OnClickListener 时设为点击监听
	 */
	public static void initBindView(Object obj, View root) {
		if (root == null) {
			return;
		}
		for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
			// Stops at framework classes, so only the app's own classes are scanned.
			if (c.getName().startsWith("android.") || c.getName().startsWith("java.")) {
				break;
			}
			for (Field field : c.getDeclaredFields()) {
				BindView bind = field.getAnnotation(BindView.class);
				if (bind == null) {
					continue;
				}
				// An id missing from the layout gives null, and that null is still written into
				// the field.
				View view = root.findViewById(bind.id());
				try {
					field.setAccessible(true);
					field.set(obj, view);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
				// The listener is set only when the view was found and the object itself handles
				// clicks.
				if (bind.click() && view != null && obj instanceof View.OnClickListener) {
					view.setOnClickListener((View.OnClickListener) obj);
				}
			}
		}
	}
}
