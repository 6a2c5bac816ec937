package app.sheet;

/**
 * One read request with its key, request tag, buffer slice and ready flag.
 */
class PendingRead
{

    PendingRead(Object obj, byte request)
    {
        key = obj;
        tag = request;
    }
    
    Object key;
    boolean ready;
    byte[] data;
    int offset;
    int length;
    byte tag;
    LegendEntry owner;
    /** Of an error bar entry: whether it is the plus side. */
    boolean flag;

}
