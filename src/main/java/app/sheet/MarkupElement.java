/*
 * Named element with text, level, raw data and a list of child areas, linked to its owning list.
 * Children go in through BlobBuffer helpers.
 */
package app.sheet;

import java.util.ArrayList;

public	class MarkupElement	{
		MarkupElement(AllowEditRangeList outer)
		{
			this.owner = outer;
			this.children = new ArrayList();
		}
		
		MarkupElement(AllowEditRangeList outer, String name, ArrayList elements)
		{
			this.owner = outer;
			this.name = name;
			this.children = new ArrayList();
			BlobBuffer.addAll(children, elements);			
		}
		
		int getLevel() { return level; }
		void setLevel(int level) { this.level = level; }

		void addChild(CellArea child)
		{
			BlobBuffer.add(children, child);
		}		
		
		public String getName()
		{
			return name;
		}
		
	  	public String getText()
		{
			return text;
		}
		
		public void setName(String text)
		{
			this.name = text;
			
		}

	  	public void setText(String text)
		{
			this.text = text;
			
		}
		
		private String name, text;
		byte[] data;
		private int level;
		private AllowEditRangeList owner;
		/**
		 * Raw list holding the constructor's elements and any CellArea added by addChild.
		 */
		ArrayList children;
	}
