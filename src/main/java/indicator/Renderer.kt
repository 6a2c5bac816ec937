/*
 * Base class for an indicator drawing. Subclasses supply onDraw, onUpdate, calculateIndex and
 * prepare, while this class keeps the value array, host and index. draw and update do nothing
 * until setValues has supplied a non-null array. attach sets the host and computes the index
 * through the subclass.
 */
package indicator

import android.graphics.Canvas

abstract class Renderer<C: Customize>(val customize: C) {
    var host: RendererHost?=null
        private set
    private var values:FloatArray?=null
    private var index:Int=-1
    fun draw(canvas: Canvas){
        if (values==null){
            return
        }
        onDraw(canvas)
    }
    fun getValues():FloatArray?{
        return values
    }

    /**
     * The input is copied and never kept. The existing array is reused when the sizes match, so an
     * array obtained from getValues sees the new values. Passing null clears the values and turns
     * draw and update into no-ops.
     */
    fun setValues(value:FloatArray?){
        if (value==null){
            values=null
            return
        }
        if (values!=null && values!!.size==value.size){//判断是否可以复用
            val length=value.size
            for (i in 0 until length){
                values!![i]=value[i]
            }
        }else{
            val length=value.size
            val array=FloatArray(length)
            for (i in 0 until length){
                array[i]=value[i]
            }
            values=array
        }
    }

    fun update(progress:Double){
        if (values==null){//首次加载时不需要更新，此时的values还没有更新
            return
        }
        onUpdate(progress)
    }
    abstract fun onUpdate(progress: Double)

    fun attach(rb: RendererHost){
        this.host=rb
        this.index=calculateIndex(rb)
    }
    internal abstract fun onDraw(canvas: Canvas)
    internal abstract fun calculateIndex(host: RendererHost):Int
    internal abstract fun prepare()

    fun getIndex():Int{
        return index
    }
    fun setIndex(c:Int){
        this.index=c
    }
    fun map(value:Float,start1:Float,stop1:Float,start2:Float,stop2:Float):Float{
        // Maps value linearly from the first range to the second, for example map(5, 0, 10, 0,
        // 100) gives 50. Equal start1 and stop1 make the float division infinite or NaN.
        return (value - start1) * (stop2 - start2) / (stop1 - start1) + start2
    }
    fun refresh(){
        // Refreshing only reruns the subclass's prepare step.
        prepare()
    }
}
