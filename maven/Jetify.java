// Build step: rewrites AARs built on the old support library to AndroidX with jetifier, in place.
// Usage: java -cp <jetifier-processor class path> Jetify.java <aar>...
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.util.Collections;

public class Jetify {
    public static void main(String[] args) {
        Processor processor = Processor.Companion.createProcessor3(
                ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, true, null);
        for (String aar : args) {
            File in = new File(aar), out = new File(aar + ".jetified");
            processor.transform2(Collections.singleton(new FileMapping(in, out)), true, false);
            if (!out.renameTo(in)) throw new IllegalStateException("cannot replace " + in);
        }
    }
}
