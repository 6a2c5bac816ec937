package app.sheet;

class DiagramNodeWriter extends ElementWriter {
    private BuildContext owner;

    DiagramNodeWriter(BuildContext buildContext, RenderListener renderListener) {
        super(buildContext.output, renderListener);
        this.owner = buildContext;
    }

    @Override
    void renderNode(CellStyle3 cellData2, int i) {
        // Rendering is delegated to the build context's node renderer.
        this.owner.nodeRenderer.render(cellData2, i);
    }
}
