/*
 * Contract for enums that tie each constant to a wire code of type TYPE.
 */
package si.quasara.paywiser.client;

public interface EnumCode<TYPE> {

    TYPE getCode();
}
