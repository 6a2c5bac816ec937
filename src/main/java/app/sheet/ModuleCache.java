package app.sheet;

import java.util.HashMap;

/**
 * The modules of one VBA project, by name, with the source text of each as it was last read or
 * set. A new cache is empty.
 */
public class ModuleCache {
	private VbaProject project;
	private HashMap<String, String> modules = new HashMap<String, String>();

	ModuleCache(VbaProject project) {
		this.project = project;
	}

	VbaProject getProject() {
		return this.project;
	}
}
