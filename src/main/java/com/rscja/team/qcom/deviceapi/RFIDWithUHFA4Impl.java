/*
 * Provides a UHF reader with GPIO control. The reader functions (init, antennas, work time,
 * buzzer, LED, free) pass straight to UHFBase, while input reads and output switching go to a GPIO
 * helper chosen by platform. getInstance() returns one lazily created instance, and getGpio()
 * builds the helper on first use and reuses it afterwards.
 */
package com.rscja.team.qcom.deviceapi;

import com.rscja.deviceapi.entity.AntennaState;
import com.rscja.deviceapi.entity.GpioInputState;
import com.rscja.deviceapi.enums.AntennaEnum;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.deviceapi.interfaces.IRFIDWithUHFA4;
import com.rscja.deviceapi.interfaces.IUHFOfAndroidUart;
import com.rscja.team.qcom.DeviceConfiguration_qcom;
import com.rscja.team.qcom.urax.IURA4Gpio;
import com.rscja.team.qcom.urax.URA4QcomGpio;
import com.rscja.team.qcom.urax.URA4RockchipGpio;

import java.util.List;

public class RFIDWithUHFA4Impl extends UHFBase implements IRFIDWithUHFA4, IUHFOfAndroidUart {
    private static String TAG = "DeviceAPI_RFIDWithUHFA8";
    private static RFIDWithUHFA4Impl instance;




    protected RFIDWithUHFA4Impl() throws ConfigurationException {
    }
    /**
     * The first call constructs the single instance under the class lock; every later call returns
     * it.
     */
    public static synchronized RFIDWithUHFA4Impl getInstance() throws ConfigurationException {
        if (instance == null){
            synchronized (RFIDWithUHFA4Impl.class){
                if (instance == null){
                    instance = new RFIDWithUHFA4Impl();
                }
            }
        }
        return instance;
    }

    /**
     * init, getANT, setANT and free are synchronized on the instance so they do not overlap; the
     * work-time, notification and GPIO methods are not synchronized.
     */
    @Override
    public synchronized boolean init() {
        return super.init();
    }

    @Override
    public synchronized List<AntennaState> getANT() {
        return super.getANT();
    }

    @Override
    public synchronized boolean setANT(List<AntennaState> antennaList) {
        return super.setANT(antennaList);
    }

    @Override
    public int getAntennaWorkTime(AntennaEnum ant){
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
     * Every GPIO method goes through getGpio(), so whichever one runs first causes the helper to
     * be created.
     */
    @Override
    public List<GpioInputState> inputStatus() {
        return getGpio().inputStatus();
    }

    @Override
    public boolean output1On() {
        return getGpio().output1On();
    }

    @Override
    public boolean output1Off() {
        return getGpio().output1Off();
    }

    @Override
    public boolean output2On() {
        return getGpio().output2On();
    }

    @Override
    public boolean output2Off() {
        return getGpio().output2Off();
    }

    @Override
    public boolean output3On() {
        return getGpio().output3On();
    }

    @Override
    public boolean output3Off() {
        return getGpio().output3Off();
    }

    @Override
    public boolean output4On() {
        return getGpio().output4On();
    }

    @Override
    public boolean output4Off() {
        return getGpio().output4Off();
    }

    @Override
    public boolean outputWgData0On() {
        return getGpio().outputWgData0On();
    }

    @Override
    public boolean outputWgData0Off() {
        return getGpio().outputWgData0Off();
    }

    @Override
    public boolean outputWgData1On() {
        return getGpio().outputWgData1On();
    }

    @Override
    public boolean outputWgData1Off() {
        return getGpio().outputWgData1Off();
    }

    /**
     * Stays null until the first getGpio() call. Nothing in this class resets it, so the platform
     * check runs only once per instance.
     */
    private IURA4Gpio gpio = null;
    protected IURA4Gpio getGpio(){
        if(gpio==null){
            // the GPIO implementation depends on the platform
            if(DeviceConfiguration_qcom.getPlatform().equals("rockchip")) {
                gpio = new URA4RockchipGpio();
            }else{
                gpio = new URA4QcomGpio();
            }
        }
        return gpio;
    }
}
