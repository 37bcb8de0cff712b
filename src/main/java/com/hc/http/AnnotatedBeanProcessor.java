/*
 * Runs Pretreatment objects over the bean's own declared fields and writes each result back into
 * the field. A ModuleBinding on the bean's class supplies a default Pretreatment and a list of
 * field names. A ModuleBinding on a field supplies that field's own Pretreatment. Listed fields
 * are handled first, then every other declared field that carries its own ModuleBinding.
 */
package com.hc.http;

import com.hc.marker.ModuleBinding;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/**
 * 
 *         Help to process class which annotated The process orders as follow:
 *         1.get {@link Pretreatment} and{@link ModuleBinding#fields()} from
 *         {@link ModuleBinding} 2.then process the fields that assign by
 *         {@link ModuleBinding#fields()} 3.Stop process fields which
 *         non-annotated if name of the field is equals to one of
 *         {@link ModuleBinding#fields()} 4.process fields which annotated and
 *         not be assigned by {@link ModuleBinding#fields()}
 * 
 * 
 * @see ModuleBinding
 */
public class AnnotatedBeanProcessor<T> extends Processor<T> {

	@Override
	public T process() {
		if (value == null) {
			throw new NullPointerException("bean==null");
		}
		Pretreatment tmp = null;
		String[] fields = null;

		Class clazz = value.getClass();
		// 1
		ModuleBinding moduleBinding = (ModuleBinding) clazz.getAnnotation(ModuleBinding.class);
		// Without a class-level ModuleBinding there is no default and no list, so only fields with
		// their own ModuleBinding are touched. The Pretreatment class needs an accessible no-arg
		// constructor; if it cannot be created, the failure surfaces as a NullPointerException.
		if (moduleBinding != null) {
			fields = moduleBinding.fields();
			Class<? extends Pretreatment> cls = moduleBinding.pretreatment();

			try {
				tmp = cls.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (tmp == null) {
				throw new NullPointerException("pretreatment==null");
			}
		}
		final Pretreatment pretreatment = tmp;

		// 2
		if (fields != null) {
			Field tmpField;
			for (String field : fields) {
				try {
					tmpField = clazz.getDeclaredField(field);
				} catch (NoSuchFieldException e) {
					tmpField = null;
					e.printStackTrace();
				}

				// A listed field's own annotation wins over the class default. A name not declared
				// on this class throws IllegalArgumentException.
				if (tmpField != null) {
					final Field nonAnnotatedField = tmpField;
					Pretreatment fieldPre = getPretreatment(nonAnnotatedField);
					if (fieldPre != null) {
						applyPretreatment(nonAnnotatedField, fieldPre);
						continue;
					}
				} else {
					throw new IllegalArgumentException("字段 " + field + " 不存在");
				}
				applyPretreatment(tmpField, pretreatment);

			}
		}

		// 3
		final Field[] fs = clazz.getDeclaredFields();

		// getDeclaredFields covers only this class, not its superclasses. Listed names are skipped
		// here, so a listed field that is also annotated is processed once.
		final List<String> list = fields == null ? null : Arrays.asList(fields);
		for (Field f : fs) {
			if (list != null && list.contains(f.getName())) {
				continue;
			}
			// 4
			Pretreatment tmpPre = getPretreatment(f);
			if (tmpPre != null) {
				applyPretreatment(f, tmpPre);
			}
		}

		return value;
	}

	private Pretreatment getPretreatment(Field nonAnnotatedField) {
		Pretreatment fieldPre;
		ModuleBinding fieldAnnotation = nonAnnotatedField.getAnnotation(ModuleBinding.class);
		if (fieldAnnotation != null) {
			try {
				fieldPre = fieldAnnotation.pretreatment().newInstance();
			} catch (Exception e) {
				fieldPre = null;
				e.printStackTrace();
			}
			if(null==fieldPre)
				throw new IllegalArgumentException("pretreatment == null");
		} else {
			fieldPre=null;
		}
		return fieldPre;
	}

	/**
	 * Reads the current value, passes it through apply and writes the result back, even when apply
	 * returns the same object.
	 */
	private void applyPretreatment(final Field nonAnnotatedField, Pretreatment fieldPre) {
		nonAnnotatedField.setAccessible(true);
		try {
			Object o=fieldPre.apply(nonAnnotatedField.get(value));
			nonAnnotatedField.set(value,o);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new RuntimeException("pretreatment字段 " + nonAnnotatedField.getName() + " 失败");
		}

	}


}
