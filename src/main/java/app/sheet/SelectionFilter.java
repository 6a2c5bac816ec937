/*
 * Decides which elements and views a cell walk accepts, using three flags. Elements match on their
 * row when requireRowMatch is set, otherwise on their tail when allowTailMatch is set. A view is
 * applicable only when requireValueMatch is set and its flag word reads as hidden.
 */
package app.sheet;

class SelectionFilter extends CellFilter2
{
    private boolean requireValueMatch;
    private boolean requireRowMatch;
    private boolean allowTailMatch;

    SelectionFilter(CellEvaluator visitor, ReferenceResolver tracker, boolean member1, boolean member2, boolean pnegative)
    {
        super(visitor, tracker);
        this.requireValueMatch = member1;
        this.requireRowMatch = member2;
        this.allowTailMatch = pnegative;
    }

    @Override
    protected boolean matchesElement(ByteValue member)
    {
        if(requireRowMatch)
        {
            if(!member.isResolved())
                member.resolve(owner);
            if(member.isMatchRow())
                return true;
            return allowTailMatch && member.isMatchTail();
        }
        if(allowTailMatch)
        {
            if(!member.isResolved())
                member.resolve(owner);
            return member.isMatchTail();
        }
        return false;
    }

    @Override
    protected boolean isApplicable(CellSheet view)
    {
        // Hidden rows are left out (word 0 is the row's flag word).
        return requireValueMatch && RecordFlags.isHidden(view.readWord(0));
    }
}
