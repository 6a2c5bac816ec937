package app.sheet;

class DiagramNodeWriter extends RenderBridge {
    private BuildContext owner;

    DiagramNodeWriter(BuildContext buildContext, RenderListener renderListener) {
        super(buildContext.output, renderListener);
        this.owner = buildContext;
    }

    @Override
    void renderNode(WorkbookCellStyle cellData2, int i) {
        // The style goes into the build context's cell format table.
        this.owner.nodeRenderer.addCellXf(cellData2, i);
    }
}
