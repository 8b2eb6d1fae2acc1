package co.midalor.sdk.internal.net.action;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation to check obj required fields.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface IsRequired {
	/**
	 * Method that return true if this field is required.
	 */
	boolean value() default false;

	/**
	 * Method that return Type of field.
	 */
	Type type() default Type.STRING;

	/**
	 * Enum of possible Fields.
	 */
	public enum Type {
		/**
		 * STRING must be non-empty, DATE_MONTH must be 1 to 12 and DATE_YEAR must be above 0.
		 */
		STRING, DATE_MONTH, DATE_YEAR;
	}
}
