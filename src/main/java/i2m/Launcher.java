/*
 * Starts an application in a separate JVM and judges, within a fixed time window, whether it came
 * up. start builds the java command line, choosing the heap size from physical RAM and
 * architecture, logs it through log, runs it with exec and hands the process to checkLaunch, which
 * watches the child's stderr and stores any exception line in the shared static EXCEPTION.
 * getClasspath, getFolders and getJars build the classpath from the working directory. The log
 * file is opened on first use and stays open.
 */
package i2m;

import com.sun.management.OperatingSystemMXBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Date;

public class Launcher {

    /**
     * These three settings are read by start, log and checkLaunch, so they must be set before
     * start is called, as main does.
     */
    public static boolean DEBUG = false;
    public static long LAUNCH_TIMEOUT = 5000;
    public static String LOGFILENAME = "launcher.log";

    /**
     * Holds the first stderr line starting with EXCEPTION_STR from the last launch, or null if
     * none appeared.
     */
    private static String EXCEPTION = null;
    private static FileWriter LOGFILE = null;

    public static final String DEFAULT_CLASSPATH = ".";
    public static final String LIB_SUFFIX = ".jar";
    public static final String EXCEPTION_STR = "Exception";
    public static final String HIDDEN_PREFIX = ".";

    public static final long ONE_KB = 1024L;
    public static final long ONE_MB = 1024L * 1024L;
    public static final long ONE_GB = 1024L * 1024L * 1024L;
    public static final long ONE_TB = 1024L * 1024L * 1024L * 1024L;

    public static void main(String[] args) {
        DEBUG = true;
        LAUNCH_TIMEOUT = 3000L;
        LOGFILENAME = "launch_test.log";

        // start blocks for about LAUNCH_TIMEOUT milliseconds while it watches the child.
        boolean r = Launcher.start("MainFrame", "i2m.MainFrame", getClasspath(), 1023L, args);
        if (!r)
            System.err.println("Application launch error: " + getException());
        else {
            System.err.println("Application successfully started");      
        }
    }

    public static boolean isMacintosh() {
        String os = System.getProperty("os.name", "none").toLowerCase();
        return (os.indexOf("mac") != -1);
    }

    public static String getException() {
        return EXCEPTION;
    }

    public static boolean is64BitArch() {
        String arch=System.getProperty("os.arch");
        // Matches any os.arch containing 64, e.g. amd64 or aarch64; x86 gives false.
        return (arch.indexOf("64") != -1);
    }

    public static boolean start(String appname, String mainclass, String classpath, long maxmem, String... args) {
        ArrayList<String> execargs = new ArrayList<String>();
// questo serve per capire quanta RAM utilizzare per l'applicazione
        OperatingSystemMXBean os =
               (OperatingSystemMXBean)
                  ManagementFactory.getOperatingSystemMXBean();
        // Total RAM in whole megabytes, e.g. 8589934592 bytes / 1048576 = 8192, giving -Xmx8192M
        // on a 64-bit arch.
        long physicalMemorySize = os.getTotalPhysicalMemorySize();
        long megaRam=physicalMemorySize/(1024*1024);
        System.out.println("Ram da utilizzare:"+megaRam);

        execargs.add("java");
        if (is64BitArch()) {
            execargs.add("-Xmx" + megaRam + "M");
        } else {
              execargs.add("-Xmx1024M");
        }
        execargs.add("-splash:./logoDanas.jpg");
        execargs.add("-classpath");
        execargs.add(classpath);
        if (isMacintosh()) {
            execargs.add("-Xdock:name=" + appname);
        }
        execargs.add(mainclass);
        for (String arg : args) {
            execargs.add(arg);
        }
        Launcher.log(execargs.toArray());
        try {           
            // Null environment and directory make the child inherit both, so the relative splash
            // path and classpath resolve against the launcher's working directory.
            Process process = Runtime.getRuntime().exec(execargs.toArray(new String[0]), null, null);
            if (process == null)
                return false;
            EXCEPTION = checkLaunch(process);
        }
        catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // Success means no exception line appeared within the timeout; the child is not stopped in
        // either case.
        if (EXCEPTION == null)
            return true;
        else
            return false;
    }

    /**
     * Orders entries as the current directory, its jars, then each non-hidden subdirectory
     * followed by its own jars, one level deep, e.g. .:./a.jar:./lib:./lib/b.jar on Unix.
     */
    protected static String getClasspath() {
        StringBuffer classpath = new StringBuffer(DEFAULT_CLASSPATH);
        System.err.println("Classpath=" + classpath);
        for (String j : getJars(DEFAULT_CLASSPATH)) {
            classpath.append(File.pathSeparatorChar);
            classpath.append(j);
        }
        for (String d : getFolders()) {
            classpath.append(File.pathSeparatorChar);
            classpath.append(d);
            for (String j : getJars(d)) {
                classpath.append(File.pathSeparatorChar);
                classpath.append(j);
            }
        }
        return classpath.toString();
    }

    protected static String[] getFolders() {
        ArrayList<String> fs = new ArrayList<String>();
        File currDir = new File(DEFAULT_CLASSPATH);
        for (File f : currDir.listFiles()) {
            if (f.isDirectory() && !f.getName().startsWith(HIDDEN_PREFIX)) {
                fs.add(f.getPath());
            }
        }
        return fs.toArray(new String[0]);
    }

    protected static String[] getJars(String path) {
        ArrayList<String> js = new ArrayList<String>();
        File currDir = new File(path);
        for (File f : currDir.listFiles()) {
            // The suffix match is case-sensitive, so a name ending in .JAR is not picked up.
            if (f.getName().endsWith(LIB_SUFFIX)) {
                js.add(f.getPath());
            }
        }
        return js.toArray(new String[0]);
    }
    
    private static void log(Object... args) {
        try {
            // FileWriter truncates an existing file, so each run starts a fresh log with a dated
            // header.
            if (LOGFILE == null && LOGFILENAME != null) {
                LOGFILE = new FileWriter(LOGFILENAME);
                LOGFILE.write("# Launcher log " + new Date() + "\n");
            }
            for (Object x : args) {
                if (LOGFILE != null)
                    LOGFILE.write(x + " ");
                if (DEBUG)
                    System.err.print(x + " ");
            }
            if (LOGFILE != null)
                LOGFILE.write("\n");
            if (LOGFILE != null)
                LOGFILE.flush();
            if (DEBUG)
                System.err.println();
        }
        catch (IOException e) {
            // Logging failures are printed and swallowed, so they never stop a launch.
            e.printStackTrace();
        }
    }

    /**
     * ideally should not print out anything, exceptions of all types should be
     * printed out as exceptions and nothing else
     */
    private static String checkLaunch(Process process) throws IOException {
        BufferedReader br = new BufferedReader(
                new InputStreamReader(process.getErrorStream()));
        String exception = null;
        long st = System.currentTimeMillis();
        // Polling ready() instead of blocking on readLine lets the loop end at the timeout even if
        // the child writes nothing.
        while (System.currentTimeMillis() - st < LAUNCH_TIMEOUT)
            if (br.ready()) {
                String line = br.readLine();
                log(line);
                // The first Exception line is kept; a second one ends the wait early.
                if (line.startsWith(EXCEPTION_STR)) {
                    if (exception == null)
                        exception = line;
                    else
                        break;
                }
            }
            else {
                try {
                    Thread.sleep(100L);
                }
                catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
            }
        return exception;
    }
}
