/*
 * Stand-in for the henson.midp.Float maths library, which no registry serves. It is written from
 * the program's calls alone: an immutable value backed by a double, with only the members the code
 * calls, and the functions taken from the host JVM's java.lang.Math (MicroEmulator runs on Java
 * SE, where they exist).
 */
package henson.midp;

public class Float
{
    public static final Float ZERO = new Float(0L);
    public static final Float PI = new Float(Math.PI);
    public static final Float PIdiv4 = new Float(Math.PI / 4);
    public static final Float PImul2 = new Float(Math.PI * 2);

    private final double value;

    private Float(double value)
    {
        this.value = value;
    }

    public Float(long value)
    {
        this.value = value;
    }

    /**
     * m times ten to the power e: new Float(25, -2) is 0.25.
     */
    public Float(long m, long e)
    {
        double scale = 1;
        for (long i = 0; i < Math.abs(e); i++)
            scale *= 10;
        value = e < 0 ? m / scale : m * scale;
    }

    public Float Add(Float f) { return new Float(value + f.value); }
    public Float Add(long l) { return new Float(value + l); }
    public Float Sub(Float f) { return new Float(value - f.value); }
    public Float Sub(long l) { return new Float(value - l); }
    public Float Mul(Float f) { return new Float(value * f.value); }
    public Float Mul(long l) { return new Float(value * l); }
    public Float Div(Float f) { return new Float(value / f.value); }
    public Float Div(long l) { return new Float(value / l); }
    public Float Neg() { return new Float(-value); }

    public boolean Great(Float f) { return value > f.value; }
    public boolean Great(long l) { return value > l; }
    public boolean Less(Float f) { return value < f.value; }
    public boolean Less(long l) { return value < l; }

    /**
     * Truncates toward zero.
     */
    public long toLong() { return (long) value; }

    /**
     * Whole part, truncated toward zero: Int(-12.5) is -12.
     */
    public static Float Int(Float f) { return new Float((double) (long) f.value); }
    public static Float Frac(Float f) { return new Float(f.value - (long) f.value); }
    public static Float abs(Float f) { return new Float(Math.abs(f.value)); }
    public static Float sqrt(Float f) { return new Float(Math.sqrt(f.value)); }
    public static Float sin(Float f) { return new Float(Math.sin(f.value)); }
    public static Float cos(Float f) { return new Float(Math.cos(f.value)); }
    public static Float tan(Float f) { return new Float(Math.tan(f.value)); }
    public static Float asin(Float f) { return new Float(Math.asin(f.value)); }
    public static Float acos(Float f) { return new Float(Math.acos(f.value)); }
    public static Float atan2(Float y, Float x) { return new Float(Math.atan2(y.value, x.value)); }
    public static Float log(Float f) { return new Float(Math.log(f.value)); }
    public static Float toRadians(Float f) { return new Float(Math.toRadians(f.value)); }
    public static Float toDegrees(Float f) { return new Float(Math.toDegrees(f.value)); }
}
