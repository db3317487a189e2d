package com.rscja.example;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.sim.SimulatedReaderServer;
import com.rscja.sim.SimulatedUhfModule;
import com.rscja.team.qcom.deviceapi.UhfNetworkReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The README example: a network UHF reader reads one tag from the simulated reader on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class NetworkReaderExample {

    @Test
    public void readOneTag() throws Exception {
        SimulatedUhfModule module = new SimulatedUhfModule();
        module.addTag("E20000112233445566778899", "E2801100200012345678ABCD", null);
        // Try-with-resources closes the server when the block ends, whether the read returns or
        // throws.
        try (SimulatedReaderServer server = new SimulatedReaderServer(module)) {
            UhfNetworkReader reader = new UhfNetworkReader();
            reader.setConnectionStatusCallback((status, device) -> System.out.println("status: " + status));
            if (reader.init("127.0.0.1", server.getPort())) {
                UHFTAGInfo tag = reader.inventorySingleTag();
                System.out.println("EPC " + tag.getEPC() + ", RSSI " + tag.getRssi() + " dBm, antenna " + tag.getAnt());
                reader.free();
            }
        }
    }
}
