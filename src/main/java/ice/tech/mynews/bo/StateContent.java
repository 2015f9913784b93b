package ice.tech.mynews.bo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Object class for State Item content.
 * 
 * This results from a serialized object, 
 * in order to serialize the object for transport to later component.
 *
 */
public class StateContent
{
    /**
     * One shared, mutable list for the whole process. All callers use this same instance.
     */
    public static List<StateItem> ITEMS = new ArrayList<StateItem>();
    
    public static class StateItem implements Serializable
    {
        public String sCat;
        public int iSysId;
        public int iStateId;
        public String sStateDescCn;
        public String sStateDescEn;
        public String sCountNews;
       
        public StateItem(String sCat, int iSysId, int iStateId, String sStateDescCn, String sStateDescEn,
                        int iCountNews)
        {
        	this.sCat = sCat;
            this.iSysId = iSysId;
            this.iStateId = iStateId;
            this.sStateDescCn = sStateDescCn;
            this.sStateDescEn = sStateDescEn;
            // The count arrives as an int but is kept as text, e.g. 12 becomes "12".
            this.sCountNews = Integer.toString(iCountNews);
        }
        
        @Override
        public String toString()
        {
            // Anything that shows the item through toString displays sStateDescCn.
            return this.sStateDescCn;
        }
    }
}
