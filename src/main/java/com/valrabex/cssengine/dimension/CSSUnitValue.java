/*
 * Holds a number with its CSS unit and resolves it against a parent size through calcValue. AUTO
 * is a shared instance that resolves to the parent size itself, and CSSBitmapDrawable recognises
 * it by identity.
 */
package com.valrabex.cssengine.dimension;

public class CSSUnitValue{

    public final float value;
    public final CSSDimensionType unitType;

    public CSSUnitValue(float value, CSSDimensionType dimensionType) {
        this.value = value;
        this.unitType = dimensionType;
    }

    /**
     * AUTO's clone returns the same instance, so identity checks against AUTO still hold on cloned
     * values.
     */
    public static final CSSUnitValue AUTO = new CSSUnitValue(0, CSSDimensionType.EXACT){

        @Override
        public float calcValue(int parentValue) {
            return parentValue;
        }

        @Override
        public CSSUnitValue clone(){
            return this;
        }
    };

    /**
     * EM multiplies by the parent value and PERCENT scales it by value/100, so 25% of 400 gives
     * 100. EXACT and UNKNOWN return the raw value unchanged.
     */
    public float calcValue(int parentValue){
        switch(unitType){
            case EM:
                return this.value * parentValue;
            case PERCENT:
                return this.value * parentValue / 100f;
            case EXACT:
                return this.value;
            case UNKNOWN:
                return this.value;
            default:
                return this.value;
        }
    }

    @Override
    public String toString() {
        return Float.toString(value);
    }

    @Override
    public CSSUnitValue clone(){
        return new CSSUnitValue(value, unitType);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CSSUnitValue unitValue = (CSSUnitValue) o;

        if (Float.compare(unitValue.value, value) != 0) return false;
        if (unitType != unitValue.unitType) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Both zeros hash to 0 because -0.0f != +0.0f is false. Equals still tells them apart
        // through Float.compare, which is allowed because only equal objects must share a hash.
        int result = (value != +0.0f ? Float.floatToIntBits(value) : 0);
        result = 31 * result + (unitType != null ? unitType.hashCode() : 0);
        return result;
    }
}
