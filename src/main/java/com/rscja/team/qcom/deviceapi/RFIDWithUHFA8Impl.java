/*
 * Provides a UHF reader whose reader functions pass through to UHFBase, and adds input reading and
 * output control. inputStatus() picks a sysfs status file by device model and SDK level, reads its
 * first line through readFile(), and splits the number into two input bits. Outputs 3 and 4 are
 * switched through native DeviceAPI calls on the UHF device name. getInstance() returns one lazily
 * created instance.
 */
package com.rscja.team.qcom.deviceapi;

import android.os.Build;
import android.util.Log;

import com.rscja.deviceapi.entity.AntennaState;
import com.rscja.deviceapi.entity.GpioInputState;
import com.rscja.deviceapi.enums.AntennaEnum;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.deviceapi.interfaces.IRFIDWithUHFA8;
import com.rscja.team.qcom.DeviceConfiguration_qcom;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class RFIDWithUHFA8Impl extends UHFBase implements IRFIDWithUHFA8 {
    private static String TAG = "DeviceAPI_RFIDWithUHFA8";
    private static RFIDWithUHFA8Impl instance;




    protected RFIDWithUHFA8Impl() throws ConfigurationException {
    }
    /**
     * The first call creates the instance under the class lock; every later call returns the same
     * object.
     */
    public static synchronized RFIDWithUHFA8Impl getInstance() throws ConfigurationException {
        if (instance == null){
            synchronized (RFIDWithUHFA8Impl.class){
                if (instance == null){
                    instance = new RFIDWithUHFA8Impl();
                }
            }
        }
        return instance;
    }

    @Override
    public synchronized boolean init() {
        return super.init();
    }

    public int workTimeOf(AntennaEnum ant){
        return super.getAntennaWorkTime(ant);
    }
    @Override
    public boolean setAntennaWorkTime(AntennaEnum ant, int workTime){
        return super.setAntennaWorkTime(ant, workTime);
    }

    @Override
    public void buzzer() {
        super.buzzer();
    }

    @Override
    public void led() {
        super.led();
    }

    @Override
    public void  successNotify(){
        super.successNotify();
    }

    @Override
    public synchronized boolean free() {
        return super.free();
    }

    /**
     * Returns null when the file yields no text or an empty line. Text that is not a number makes
     * Integer.parseInt throw NumberFormatException.
     */
    @Override
    public List<GpioInputState> inputStatus() {
        List<GpioInputState> list = null;
        String fName = null;
        // The A8_8909 model uses one of two paths depending on whether the SDK level is 26 or
        // higher; every other model uses a single fixed path.
        if( DeviceConfiguration_qcom.getModel().equals(DeviceConfiguration_qcom.A8_8909)){
            if(Build.VERSION.SDK_INT>=26){
                Log.i(TAG, "Build.VERSION.SDK_INT ="+ Build.VERSION.SDK_INT);
                fName = "/sys/devices/soc/soc:msmgpio_ctrl/optoc_status";
            }else{
                fName = "/sys/devices/soc.0/msmgpio_ctrl.71/optoc_status";
            }
        }else{
            fName = "sys/devices/platform/soc/soc:msmgpio_ctrl/optoc_status";
        }
        String statusText = readFile(fName);
        if(statusText == null || statusText.isEmpty()){
            return null;
        }
        if(statusText!=null){
            // bit 0 is GPIO3, bit 1 is GPIO4
            int status = Integer.parseInt(statusText);
            int[] gpi = new int[2];
            gpi[0] = status & 0x01;
            gpi[1] = (status>>1) & 0x01;

            list = new ArrayList<GpioInputState>();

            GpioInputState state = new GpioInputState("GPIO3", gpi[0]);
            list.add(state);
            state = new GpioInputState("GPIO4", gpi[1]);
            list.add(state);
        }
        return list;
    }

    /**
     * Returns true only when the native call on the UHF device name returns 0; the same holds for
     * the other three output methods.
     */
    @Override
    public boolean output3On() {
        return DeviceAPI.getInstance().A8UhfOutput3On(UhfDevice.getDeviceName()) == 0;
    }

    @Override
    public boolean output3Off() {
        return DeviceAPI.getInstance().A8UhfOutput3Off(UhfDevice.getDeviceName()) == 0;
    }

    @Override
    public boolean output4On() {
        return DeviceAPI.getInstance().A8UhfOutput4On(UhfDevice.getDeviceName()) == 0;
    }

    @Override
    public boolean output4Off() {
        return DeviceAPI.getInstance().A8UhfOutput4Off(UhfDevice.getDeviceName()) == 0;
    }

    @Override
    public synchronized List<AntennaState> getANT() {
        return super.getANT();
    }

    @Override
    public synchronized boolean setANT(List<AntennaState> antennaList) {
        return super.setANT(antennaList);
    }

    /**
     * Returns the file's first line. It returns "" when opening or reading throws, and null when
     * the file is empty, because readLine returns null at end of stream. Errors are logged and
     * never rethrown.
     */
    private static String readFile(String fName) {
        File file = null;
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        String line = "";
        try
        {
            Log.i(TAG, "ReadStatus path="+fName);
            file = new File(fName);
            fis = new FileInputStream(file);
            isr = new InputStreamReader(fis);
            br = new BufferedReader(isr, 1024*4);
            line = br.readLine();
            Log.i(TAG, "ReadStatus:"+line);
        }
        catch(Exception ex)
        {
            Log.i(TAG, "ReadStatus ex="+ex.getMessage());
        }
        finally{
            // Failures while closing are swallowed, so whatever was read is still returned.
            try{
                if(fis!=null)fis.close();
                if(fis!=null)isr.close();
                if(fis!=null)br.close();
            }catch(Exception ex){

            }
        }
        return line;
    }
}
