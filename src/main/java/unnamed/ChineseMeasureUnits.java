/*
 * Defines the Chinese measurement system as two sets of unit names, read from localized messages
 * and lowercased, each paired with a set of numeric factors. Every getter returns a new array.
 * Each factor array is as long as its unit array, so a factor sits at the same position as its
 * unit.
 */
package unnamed;

public final class ChineseMeasureUnits extends MeasurementSystem {

    public static final String qianUnit = Messages.getString("JAVA_APP_CHEF_UM_QIAN").toLowerCase();
    public static final String liangUnit = Messages.getString("JAVA_APP_CHEF_UM_LIANG").toLowerCase();
    public static final String jinUnit = Messages.getString("JAVA_APP_CHEF_UM_JIN").toLowerCase();
    public static final String cuoUnit = Messages.getString("JAVA_APP_CHEF_UM_CUO").toLowerCase();
    public static final String shaoUnit = Messages.getString("JAVA_APP_CHEF_UM_SHAO").toLowerCase();
    public static final String geUnit = Messages.getString("JAVA_APP_CHEF_UM_GE").toLowerCase();
    public static final String shengUnit = Messages.getString("JAVA_APP_CHEF_UM_SHENG").toLowerCase();
    
    protected final String[] getPrimaryUnits() {
        return new String[] {
            qianUnit, liangUnit, jinUnit
        };
    }
    
    protected final String[] getSecondaryUnits() {
        return new String[] {
            cuoUnit, shaoUnit, geUnit, shengUnit
        };
    }
    
    /**
     * The factors for qian, liang and jin grow tenfold at each step, so one jin (500) equals ten
     * liang (50) and one hundred qian (5).
     */
    protected final float[] getPrimaryFactors() {
        return new float[] {
            5,50,500   
        };
    }
    
    /**
     * The factors for cuo, shao, ge and sheng are successive powers of ten, from 1 up to 1000.
     */
    protected final float[] getSecondaryFactors() {
        return new float[] {
            1,10,100,1000
        };
    }
}
