/*
 * A RecyclerView that can take a maximum height from a layout attribute; when one is set it grows
 * with its content up to that height and scrolls beyond it.
 */
package com.altetro.visit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.altetro.visit.R;

public class MaxLimitRecyclerView extends RecyclerView {
    private int mMaxHeight;

    public MaxLimitRecyclerView(@NonNull Context context) {
        this(context,null);
    }

    public MaxLimitRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MaxLimitRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        // When the view is created in code without attributes, no maximum is read and it behaves
        // like a plain RecyclerView.
        if (context == null || attrs == null){
            return;
        }
        TypedArray typedArray = null;
        try {
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxLimitRecyclerView);
            if (typedArray.hasValue(R.styleable.MaxLimitRecyclerView_maxHeight)) {
                // A fixed size such as 300dp comes back in pixels, while match_parent and
                // wrap_content come back as -1 and -2, which leave the limit off.
                mMaxHeight = typedArray.getLayoutDimension(R.styleable.MaxLimitRecyclerView_maxHeight,-1);
            }
        }catch (Exception e){
            // A bad attribute value is printed and the limit stays zero, meaning no cap.
            e.printStackTrace();
        }finally {
            if (typedArray != null){
                typedArray.recycle();
            }
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (mMaxHeight > 0){
            // With a 900px cap, the incoming height spec is replaced by AT_MOST 900, so 400px of
            // items measures 400 and 1500px measures 900; the parent's own height spec is ignored
            // whenever a cap is set.
            heightSpec = MeasureSpec.makeMeasureSpec(mMaxHeight,MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec,heightSpec);
    }
}
