// Stand-in for jessmr.pkg, the Jess package of the SMR robot: the robot is a device that is not
// here, so this only says what it is told. SMRConnect names the robot it is connected to; go starts
// the robot's loop, which runs the engine's rules every given number of seconds, so that the rules
// of the file x hand each Move fact to the robot.
package jessmr;

import jess.Rete;
import jess.Userpackage;

public class pkg implements Userpackage {
    public void add(Rete engine) {
        engine.addUserfunction("SMRConnect", (vv, c) -> {
            System.out.println("SMR: connected to robot " + vv.get(0).externalAddressValue(c));
            return vv.get(0);
        });
        engine.addUserfunction("go", (vv, c) -> {
            long period = 1000L * ((Number) vv.get(0).externalAddressValue(c)).intValue();
            Thread loop = new Thread(() -> {
                try {
                    for (;;) {
                        Thread.sleep(period);
                        engine.run();
                    }
                } catch (Exception e) {
                    System.err.println(e);
                }
            });
            loop.setDaemon(true);
            loop.start();
            return vv.get(0);
        });
    }
}
