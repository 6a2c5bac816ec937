/*
 * Lays out a list of children as wrapped text at a given position and width: it builds a
 * LayoutNode and hands it to RendererFactory. It then reports the resulting LayoutEngine's line
 * count, used width and used height, and forwards render calls to it.
 */
package app.sheet;

import docx.render.FillResult;
import docx.render.LayoutListener;
import java.util.ArrayList;

class TextFlowLayout {

	private LayoutEngine paragraphRenderer;

	TextFlowLayout(ArrayList children, float x, float y, float maxWidth,
			double[] positions, int trackIndex, LayoutListener listener) throws Exception {
		LayoutEngine.prepare(children, false);
		LayoutNode options = new LayoutNode();
		options.setTrackIndex(trackIndex);
		options.setStyleRun(new StandaloneCellStyle());
		options.getStyleRun().setWrapped(true);
		options.setChildren(children);
		options.setHidden(false);
		paragraphRenderer = RendererFactory.createRenderer(options, x, y,
				maxWidth, positions, listener, false);
	}

	int getItemCount() {
		return paragraphRenderer.lines.size();
	}

	void render(FillResult result) throws Exception {
		paragraphRenderer.render(result);
	}

	float getWidth() {
		return paragraphRenderer.usedWidth;
	}

	float getHeight() {
		return paragraphRenderer.usedHeight;
	}
}
