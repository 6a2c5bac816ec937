package app.sheet;

/**
 * Rebuilds a VBA project's storage: the streams of the project's compound file (its uncompressed
 * bytes) are put into the target tree, replacing entries of the same name. A project with no data
 * leaves the tree as it is.
 */
class ProjectCompiler {
	private VbaProject project;
	private ConfigTree target;

	ProjectCompiler(VbaProject project, ConfigTree target) {
		this.project = project;
		this.target = target;
	}

	void compile() throws Exception {
		byte[] data = this.project.getUncompressedData();
		if (data == null) {
			return;
		}
		ConfigTree source = new CompoundFile(new ByteBufferStream(data)).getRoot();
		for (String name : source.getEntryNames()) {
			this.target.removeEntry(name);
			this.target.put(name, source.getEntry(name));
		}
	}
}
