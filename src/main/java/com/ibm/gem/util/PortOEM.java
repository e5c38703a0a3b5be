package com.ibm.gem.util;

import java.io.IOException;
import java.util.Properties;

public class PortOEM {

    /**
     * Built eagerly when the class loads; the properties file is read once and kept for the JVM's
     * lifetime.
     */
    private static PortOEM instance = new PortOEM();

    private static final String UNKNOWN = "";
    private Properties oem = new Properties();

    private PortOEM(){
        try {
            // getResourceAsStream returns null if oem.properties is missing; Properties.load then
            // throws NullPointerException, which this catch does not handle, so class loading
            // fails.
            oem.load(this.getClass().getClassLoader().getResourceAsStream("oem.properties"));
        } catch (IOException e) {
            System.out.println("OEM NOT LOADED");
            e.printStackTrace();
        }
    }



    public static String get(String wwpn){
        String companyName = "";
        // Any value not exactly 16 characters long returns the empty string.
        if (wwpn!=null && wwpn.length()==16){
            String companyId = "";
            switch (wwpn.charAt(0)){
                // Format:
                // 20,21 - <company_id> WWPN format of no more then 6 HEX prepended to the
                //   WWPN. (Typically for cards manufactured by QLogic and Emulex)
                //   example:
                //    WWNN 20000017448B0000
                //    WWPN(s) 10000017448B0001 , 10000017448B0002
                case '1':
                case '2':
                    // Characters 4-9 hold the company id; for 10000017448B0001 that is 0017448.
                    companyId = wwpn.substring(4,10);
                    break;
                // Format:
                // 5    - <company_id> WWNN or WWPN format of 5<company_id><vendor>.
                //   For this format:
                //   5  - Signifies NAA type 5 IEEE addressing.
                //   <company_id> - WWNN formats of more then 6 HEX vendor with 5 prepended.
                //   <vendor> - The WWNN in this case will require no more then 9 HEX.
                //   example:
                //    5005076303000000
                case '5':
                    // Characters 1-6 follow the NAA type digit; for 5005076303000000 that is
                    // 005076.
                    companyId = wwpn.substring(1,7);
                    break;
       // skipping
       // 60, 62 - Similar to type 5, but requires 6 or 14 HEX for the <company_id> then required 32 HEX for <vendor>.( See first 3 HEX )
       // C, E   - <company_id> = 6 HEX must be in the middle of the string ( the string is more than 16 HEX ) <company_id> is HEX 4-9
       //  Only required for WWNN. ( See last 6HEX )
            }
            // Other leading digits leave companyId empty, so the lookup uses the key "". Keys in
            // the properties file must be upper case.
            companyName = instance.oem.getProperty(companyId.toUpperCase());
        }
        // A missing property gives UNKNOWN instead of null.
        return companyName==null?UNKNOWN:companyName;
    }
}
