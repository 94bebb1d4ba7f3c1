/*
 * Keeps a synchronized, static map of named counters, seeded when the class loads with "initCount"
 * mapped to zero.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class CounterRegistry {
	// Thread-safe map of named counters
	static Map counters;

	static {
		counters = Collections
				.synchronizedMap(new HashMap());
		counters.put("initCount", Integer.valueOf(0));
	}
}
