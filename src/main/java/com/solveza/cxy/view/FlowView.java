/*
 * Lays out children left to right and wraps them onto a new row when the next child's width plus
 * margins would pass the inner width, with an optional cap on rows. onMeasure walks the children
 * to total the row heights and find the widest row. onLayout repeats the same wrapping to fill
 * views and lineHeights, drops rows past maxLines, then places each row below the one before.
 * Children need MarginLayoutParams, which generateLayoutParams supplies for children inflated from
 * XML.
 */
package com.solveza.cxy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 标签自动换行流布局容器
 */
public class FlowView extends ViewGroup {

    /**
     * Rebuilt on each layout. getRowCount reads its size, so the count is 0 before the first
     * layout.
     */
    private ArrayList<ArrayList<View>> views = new ArrayList<>();//所有的行

    private ArrayList<Integer> lineHeights = new ArrayList<>();//所有行的高度

    /**
     * Zero or a negative value means there is no row limit.
     */
    private int maxLines = -1;

    public FlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(),attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //FlowView 占用的宽高 测量
        int 				modeHeight	= MeasureSpec.EXACTLY;
        int 				modeWidth 	= MeasureSpec.EXACTLY;
        int 				sizeWidth 	= MeasureSpec.getSize(widthMeasureSpec);
        int 				sizeHeight 	= MeasureSpec.getSize(heightMeasureSpec);
        modeWidth 	= MeasureSpec.getMode(widthMeasureSpec);
        // Modes other than AT_MOST, including UNSPECIFIED, report the spec size unchanged in
        // setMeasuredDimension below.
        modeHeight 	= MeasureSpec.getMode(heightMeasureSpec);
        //子view个数
        int file = getChildCount();
        //行高 行宽
        int line_height = 0; int line_width = 0; int lineCount = 0;
        //最终测量完成的宽高
        int width = sizeWidth - getPaddingLeft() - getPaddingRight();int height = 0; int maxChildWidth = 0;
        // Example: an inner width of 300 and three children each 120 wide give the rows [120+120]
        // and [120]. The third child starts a new row because 240+120 > 300.
        for(int i = 0; i < file; i++){
            //获取子view
            View child = getChildAt(i);
            //测量子view
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            //获取的属性
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            //获取子view真实 宽高
            int child_Width = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int child_Height = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            //宽度测量 超出了宽度
            if((line_width + child_Width) > width){
                maxChildWidth = Math.max(maxChildWidth,line_width);
                height += line_height;
                line_height = child_Height;
                line_width = child_Width;
                lineCount ++;
            }else{
                line_height = Math.max(line_height,child_Height);
                line_width = line_width + child_Width;
            }
            //最后一项
            if(i == (file - 1) && (maxLines <= 0 || lineCount != maxLines)){
                height += line_height;
                maxChildWidth = Math.max(maxChildWidth,line_width);
            }
            // Stops once the break count equals maxLines, so rows after the cap are not measured.
            if(lineCount == maxLines){
                break;
            }
        }
        //设置当前view占用的宽高 AT_MOST时取计算值
        setMeasuredDimension((modeWidth == MeasureSpec.AT_MOST?maxChildWidth + getPaddingLeft() + getPaddingRight():sizeWidth),
                modeHeight == (MeasureSpec.AT_MOST)?height + getPaddingTop() + getPaddingBottom():sizeHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //清除所有的行 以及所有行的高度
        views.clear();
        lineHeights.clear();
        //宽度的可配置项
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        //子view的个数
        int childCount = getChildCount();
        //行高或行宽
        int lineHeight = 0; int lineWidth = 0;
        //每一行的View集合 用来保存每行的View
        ArrayList<View> lineViews = new ArrayList<>();
        for(int i = 0; i < childCount; i++){
            View child = getChildAt(i);
            //获取的属性
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            //获取子view真实 宽高
            int child_Height = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            int child_Width = lp.leftMargin + child.getMeasuredWidth() + lp.rightMargin;
            lineWidth += child_Width;
            // The running width includes this child. If the very first child is wider than the
            // row, an empty row of height 0 is recorded before it.
            if(lineWidth > width){
                //需要换行 记录当前行的views和
                views.add(lineViews);
                lineHeights.add(lineHeight);
                //另起一行
                lineViews = new ArrayList<>();
                lineViews.add(child);
                lineHeight = child_Height;
                lineWidth = child_Width;
            }else{
                lineViews.add(child);
                lineHeight = Math.max(lineHeight,child_Height);
            }
        }
        //把最后一行保存下
        views.add(lineViews);
        lineHeights.add(lineHeight);
        int top = getPaddingTop();
        //计算出可以绘制的行数：如果你设置了最大行数 则取最大值 否则就是总行数
        int lineNum = maxLines <= 0 ? views.size() : Math.min(views.size(),maxLines);
        //修剪多余行出去
        if(maxLines > 0){
            // Drops trailing rows so that at most maxLines rows are placed. Children in the
            // dropped rows get no layout call in this pass.
            while(views.size() > maxLines){
                //移除done
                views.remove(views.size() - 1);
                //lineHeight移除done
                lineHeights.remove(lineHeights.size() - 1);
            }
        }
        //遍历所有行View
        for(int i = 0; i < views.size(); i++){
            ArrayList<View> lineViews1 = views.get(i);
            int currentLeft = getPaddingLeft();
            //遍历一行View
            for(int j = 0; j < lineViews1.size();j++){
                View child = lineViews1.get(j);
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                // Each child's top edge is the row's top. topMargin counts toward the row height
                // but is not used as an offset here.
                int lc = currentLeft + lp.leftMargin;
                int tc = top;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();
                //为孩子布局
                child.layout(lc,tc,rc,bc);
                currentLeft += lp.leftMargin + child.getMeasuredWidth() + lp.rightMargin;
            }
            // The next row starts below the tallest child of this row, margins included.
            top += lineHeights.get(i);
        }
    }

    public int getRowCount(){
        return views.size();
    }

    //设置最大行数 默认无限制
    public void setMaxLines(int num){
        this.maxLines = num;
    }
}
