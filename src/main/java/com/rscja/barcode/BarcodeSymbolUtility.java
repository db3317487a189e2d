/*
 * Maps numeric barcode symbology ids to names: each STR_ constant holds a name, and its INT_
 * partner holds the id, mostly within 0x00 to 0x34. When the class loads, the single instance is
 * built, and its constructor stores a platform delegate in a static field. The delegate is chosen
 * by a_2.b().e(): 2 takes c.a() and 1 takes BarcodeSymbolUtility_mtk. getBarcodeName then hands
 * each lookup to that delegate, so the names come from it and not from the constants here.
 */
package com.rscja.barcode;

import a.a.a_2;

import com.rscja.deviceapi.interfaces.IBarcodeSymbolUtility;
import com.rscja.team.mtk.barcode.BarcodeSymbolUtility_mtk;
import com.rscja.team.qcom.a.c;

public class BarcodeSymbolUtility {

    /**
     * Ids do not follow declaration order: AZTEC is 0x00 and CODABAR 0x01, but US_POSTALS1 below
     * is 0x21 (33) while JAPOST after it is 0x13 (19).
     */
    public static final String STR_AZTEC = "AZTEC";
    public static final int INT_AZTEC = 0x00;



    public static final String STR_CODABAR = "CODABAR";
    public static final int INT_CODABAR = 0x01;
    
    public static final String STR_CODE11 = "CODE11";
    
    public static final int INT_CODE11 = 0x02;
        
    public static final String STR_CODE128 = "CODE128";
    public static final int INT_CODE128 = 0x03;
    public static final String STR_CODE39 = "CODE39";
    public static final int INT_CODE39 = 0x04;

    
    public static final String STR_CODE93 = "CODE93";
    
    public static final int INT_CODE93  = 0x05;
    
    public static final String STR_EAN8 = "EAN8";
    
    public static final int INT_EAN8 = 0x06;
    public static final String STR_EAN13 = "EAN13";
    
    public static final int INT_EAN13 = 0x07;
    public static final String STR_MAXICODE = "MAXICODE";
    
    /**
     * MAXICODE jumps to 0x09; no constant in this class takes 0x08.
     */
    public static final int INT_MAXICODE = 0x09;
    public static final String STR_MICROPDF = "MICROPDF";
    
    public static final int INT_MICROPDF = 0x0a;
    public static final String STR_PDF417 = "PDF417";
    
    public static final int INT_PDF417= 0x0b;
    public static final String STR_UPCA = "UPCA";
    
    public static final int INT_UPCA = 0x0c;
    public static final String STR_UPCE0 = "UPCE0";
    
    public static final int INT_UPCE0 = 0x0d;
    public static final String STR_US_POSTALS1 = "US_POSTALS1";
    public static final int INT_US_POSTALS1 = 0x21;
    public static final String STR_JAPOST = "JAPOST";
    public static final int INT_JAPOST  = 0x13;
    public static final String STR_IATA= "IATA";
    public static final int INT_IATA = 0x11;
    public static final String STR_AIM_128 = "AIM_128";
    /**
     * 0x34, that is 52, is the largest hexadecimal id in the class.
     */
    public static final int INT_AIM_128 = 0x34;

    public static final String STR_QR = "QR";
    public static final int INT_QR = 0x19;
    public static final String STR_GRIDMATRIX = "GRIDMATRIX";
    public static final int INT_GRIDMATRIX = 0x1d;
    public static final String STR_POSTAL_4I = "POSTAL_4I";
    public static final int INT_POSTAL_4I = 0x22;
    public static final String STR_CODE32 = "CODE32";
    public static final int INT_CODE32 = 0x1c;
    
    public static final String STR_PLANET = "PLANET";
    public static final int INT_PLANET = 0x14;
    public static final String STR_KOREAPOST = "KOREAPOST"; 
    public static final int INT_KOREAPOST = 0x1a; 
    

    /**
     * The string omits the CUSTOM_ prefix that the constant name carries. Its numeric partner,
     * INT_CUSTOM_GS1_DATAMATRIX, is declared at the end of the class with the value 10001.
     */
    public static final String STR_CUSTOM_GS1_DATAMATRIX = "GS1_DATAMATRIX";

    public static final String STR_CANPOST = "CANPOST";
    public static final int INT_CANPOST = 0x0f;
    public static final String STR_MSI  = "MSI";
    public static final int INT_MSI  = 0x17;
    public static final String STR_TELEPEN  = "TELEPEN";
    public static final int INT_TELEPEN  = 0x16;
    public static final String STR_DUTCHPOST  = "DUTCHPOST";
    public static final int INT_DUTCHPOST  = 0x15;
    public static final String STR_BPO  = "BPO";
    public static final int INT_BPO  = 0x0e;
    public static final String STR_AUSPOST  = "AUSPOST";
    public static final int INT_AUSPOST  = 0x10;

    public static final String STR_CODABLOCK  = "CODABLOCK";
    public static final int INT_CODABLOCK  = 0x12;

    public static final String STR_TLCODE39  = "TLCODE39"; //TLC Code39 0x18 A-Z 0-9 . $ / + - %
    public static final int INT_TLCODE39  = 0x18;

    public static final String STR_HANXIN  = "HANXIN"; //Chinese-sensible Code 0x1e Chinese-sensible Code,Cross Barcode
    public static final int INT_HANXIN  = 0x1e;

    public static final String STR_DATAMATRIX  = "DATAMATRIX"; //Data Matrix 0x2b
    public static final int INT_DATAMATRIX  = 0x2b;

    public static final String STR_NEC_2_OF_5  = "NEC_2_OF_5"; //Matrix 2 of 5
    public static final int INT_NEC_2_OF_5  = 0x29;

    public static final String STR_CHINAPOST  = "CHINAPOST"; //China Post (Hong Kong 2 of 5)
    public static final int INT_CHINAPOST  = 0x2a;

    public static final String STR_DISCRETE_2_OF_5  = "DISCRETE_2_OF_5"; //Discrete 2 of 5
    public static final int INT_DISCRETE_2_OF_5  = 0x2c;

    public static final String STR_INTERLEAVED_2_OF_5  = "INTERLEAVED_2_OF_5"; //Interleaved 2 of 5
    public static final int INT_INTERLEAVED_2_OF_5  = 0x2d;

    public static final String STR_TRIOPTIC  = "TRIOPTIC"; //Triptic Code
    public static final int INT_TRIOPTIC  = 0x32;

    public static final String STR_MICRO_QR  = "MICRO_QR"; //Micro QR
    public static final int INT_MICRO_QR  = 0x33;


    public static final String STR_CODE_16K  = "CODE_16K"; //Code 16K
    public static final int INT_CODE_16K  = 0x30;

    public static final String STR_GS1_128  = "GS1_128"; //GS1 128
    public static final int INT_GS1_128  = 0x1f;

    public static final String STR_UPC_D  = "UPC_D"; //UPC-D
    public static final int INT_UPC_D  = 0x31;

    public static final String STR_EAN_128  = "EAN128"; //EAN-128 EAN_128
    public static final int INT_EAN_128  = 0x2e;

    public static final String STR_GS1_DataBar  = "GS1_DataBar"; //GS1 DataBar GS1 DataBar
    public static final int INT_GS1_DataBar  = 0x26;

    public static final String STR_GS1_DataBar_Limited  = "GS1_DataBar_Limited"; //GS1 DataBar Limited
    public static final int INT_GS1_DataBar_Limited  = 0x27;

    public static final String STR_GS1_DataBar_Expanded  = "GS1_DataBar_Expanded"; //GS1 DataBar Expanded
    public static final int INT_GS1_DataBar_Expanded  = 0x28;

    public static final String STR_USPS4CB  = "USPS4CB"; //USPS4CB
    public static final int INT_USPS4CB  = 0x20;

    public static final String STR_UPC_E1  = "UPC_E1"; //UPC-E1
    public static final int INT_UPC_E1  = 0x2f;

    public static final String STR_INFOMAIL  = "INFOMAIL"; //Code IMB (Infomail, Intelligent Mail barcode, or One Code)
    public static final int INT_INFOMAIL  = 0x25;

    public static final String STR_CODABLOCK_A  = "CODABLOCK_A"; //Codablock A
    public static final int INT_CODABLOCK_A  = 0x23;

    public static final String STR_CODE49  = "CODE49"; //CODE49
    public static final int INT_CODE49  = 0x24;

    public static final String STR_MATRIX25  = "MATRIX25";
    public static final int INT_MATRIX25  = 0x1b;


    /**
     * Created while the class initializes, which runs the constructor below before getInstance can
     * return. The JVM runs class initialization once under its own lock, so getInstance needs no
     * synchronization.
     */
    private static BarcodeSymbolUtility barcodeSymbolUtility = new BarcodeSymbolUtility();
    /**
     * Left without an initializer for a reason: static initializers run in textual order, so an
     * explicit = null here would run after the line above and wipe out the delegate its
     * constructor just stored. It stays null when a_2.b().e() is neither 1 nor 2.
     */
    private static IBarcodeSymbolUtility iBarcodeSymbolUtility;

    /**
     * Runs once, from the static field above, and assigns the shared static delegate rather than
     * an instance field.
     */
    private BarcodeSymbolUtility() {
        if(a_2.b().e()==2){
            iBarcodeSymbolUtility = c.a();
        }else if (a_2.b().e() == 1) {
            iBarcodeSymbolUtility = BarcodeSymbolUtility_mtk.getInstance();
        }

    }

    /**
     * Returns the instance built at class load, so every caller receives the same object.
     */
    public static BarcodeSymbolUtility getInstance() {
        return barcodeSymbolUtility;
    }

    /**
     * Forwards the id unchanged to the delegate, which supplies the name; for example, INT_QR is
     * 0x19, which is 25. No lookup against the constants above happens here.
     */
    public String getBarcodeName(int codeId) {
        return iBarcodeSymbolUtility.getBarcodeName(codeId);
    }

    /**
     * Evaluates to 10001, far above the 0x00 to 0x34 span of the other ids, so it cannot collide
     * with them.
     */
    public static final int INT_CUSTOM_GS1_DATAMATRIX  = 9999+2;

}
