/*
 * Draws a value-over-date line chart: value labels down the left margin, date labels along the
 * bottom, five horizontal dividers, and a smoothed curve with a tinted fill that culcute renders
 * into the off-screen curve_bitmap. The animator drives percent from 0 to 1 over one second. While
 * isAnimate holds, culcute masks curve_bitmap with a growing opaque rectangle from rect_bitmap, so
 * the curve is revealed left to right. onDraw calls culcute on every frame, then overlays a touch
 * guide line snapped to the nearest point and, once percent is 1, a tooltip for chooseIndex.
 * Callers set type before setData_list, supply both lists, and call startDraw after layout.
 */
package com.solveza.cxy.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;

import com.solveza.cxy.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class TrendView extends View {
    public static final int PRICE_TYPE=0;
    public static final int RATE_TYPE=1;
    /**
     * PRICE_TYPE or RATE_TYPE; setData_list reads it to pick the axis step and onDraw to format
     * the tooltip, so it must be set before the data.
     */
    private int type;

    /**
     * One label per point, indexed alongside data_list; culcute reads date_list.get(i) for every
     * data index, so it must hold at least as many entries as data_list.
     */
    private List<String> date_list;
    /**
     * Five y-axis labels built by setData_list, label k showing interval_value times k.
     */
    private List<String> interval_list = new ArrayList<>();
    private List<Double> data_list;
    public String unit;
    /**
     * Value step between neighbouring dividers; a point rises one divider spacing (daily) per
     * interval_value.
     */
    private double interval_value=2;

    //是否动画
    private boolean isAnimate=true;
    /**
     * One-second 0-to-1 animation whose update listener stores the value in percent and redraws.
     */
    private ValueAnimator animator = ObjectAnimator.ofFloat(0f,1f).setDuration(1000);
    /**
     * Reveal progress from the animator; exactly 1 also ends the masking and enables the tooltip
     * in onDraw.
     */
    private float percent;
    /**
     * Off-screen layer holding the curve, its fill and the single-point marker, cleared and
     * redrawn by each culcute call.
     */
    private Bitmap curve_bitmap;
    private Canvas curve_canvas;
    /**
     * Mask layer; the opaque rectangle drawn here grows with percent and is never cleared, which
     * holds up because percent only increases.
     */
    private Bitmap rect_bitmap;
    private Canvas rect_canvas;
    private RectF rect_animate=new RectF();

    private Paint dividerPaint;
    private Paint linePaint;
    private Paint textPaint;
    private Paint curveSurfacePaint;
    private Paint curvePaint;
    private Paint circlePaint;
    private Paint detailTextPaint;
    private Paint detailBackgroundPaint;

    private boolean isStartDraw=false;
    private boolean isTouch;
    /**
     * X of the guide line: the raw touch x from onTouchEvent, replaced in onDraw by the x of the
     * snapped point.
     */
    private float linex;
    private float xDown;
    private float yDown;
    private float xMove;
    private float yMove;
    /**
     * Index of the point the tooltip describes; setData_list starts it at the last point.
     */
    private int chooseIndex;
    /**
     * Screen positions of the data points, rebuilt by culcute and read by onDraw for snapping and
     * the tooltip.
     */
    private List<Point> points=new ArrayList<>();
    private View parentView;

    public TrendView(Context context) {
        super(context);
        init();
    }

    private void init(){
        dividerPaint=new Paint();
        dividerPaint.setColor(0xfff1f1f1);
        dividerPaint.setAntiAlias(true);
        dividerPaint.setStyle(Paint.Style.STROKE);
        dividerPaint.setStrokeWidth(DisplayUtil.dip2px(getContext(),0.5f));
        linePaint=new Paint();
        linePaint.setColor(0xffcccccc);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DisplayUtil.dip2px(getContext(),0.5f));
        textPaint=new Paint();
        textPaint.setColor(0xff999999);
        textPaint.setAntiAlias(true);
        curveSurfacePaint =new Paint();
        curveSurfacePaint.setColor(0x1af18e00);
        curveSurfacePaint.setAntiAlias(true);
        curvePaint =new Paint();
        curvePaint.setColor(0xfff18e00);
        curvePaint.setAntiAlias(true);
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setStrokeWidth(DisplayUtil.dip2px(getContext(),1.5f));
        circlePaint=new Paint();
        circlePaint.setColor(0xffffffff);
        circlePaint.setAntiAlias(true);
        detailTextPaint =new Paint();
        detailTextPaint.setColor(0xffffffff);
        detailTextPaint.setAntiAlias(true);
        detailBackgroundPaint =new Paint();
        detailBackgroundPaint.setColor(0xcc000000);
        detailBackgroundPaint.setAntiAlias(true);


        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                percent = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    /**
     * Rebuilds points and repaints curve_bitmap for the current size and percent. Needs
     * curve_canvas and rect_canvas from startDraw, and measures dates with textPaint's current
     * size, which onDraw sets to the date size just before calling it so points line up with the
     * drawn labels.
     */
    private void culcute(){
        if(data_list==null||data_list.size()==0){
            return;
        }

        float width = getWidth();
        float height = getHeight();
        float chart_x_start=DisplayUtil.dip2px(getContext(),30);
        float chart_y_start=DisplayUtil.dip2px(getContext(),30);
        float chart_x_end=width-DisplayUtil.dip2px(getContext(),14);
        float chart_x_width=width-DisplayUtil.dip2px(getContext(),30+14);
        float chart_height=height-DisplayUtil.dip2px(getContext(),30);
        // Chart height is split into 4.5 divider spacings; onDraw uses the same formula, so
        // labels, dividers and points share one scale.
        float daily = chart_height/4.5f;
        points.clear();
        // Wipes the layer so the previous frame's curve does not pile up under the new one.
        curve_canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        Rect bounds=new Rect();
        float move_width=0;
        move_width=DisplayUtil.dip2px(getContext(),30);
        if(date_list.size()>1){
            float move_value=1f*chart_x_width/(date_list.size()-1);
            float w=0;
            for(int i=0;i<date_list.size();i++){
                String label=date_list.get(i);
                textPaint.getTextBounds(label,0,label.length(),bounds);
                w+=bounds.width();
            }
            // Gap between adjacent labels so that n labels plus n-1 gaps fill chart_x_width; e.g.
            // width 300 and three labels 40 wide give (300-120)/2 = 90.
            float each_page=(move_value*(date_list.size()-1)-w)/(date_list.size()-1);
            for(int i=0;i<data_list.size();i++){
                int x;
                String label=date_list.get(i);
                textPaint.getTextBounds(label,0,label.length(),bounds);
                // The first point sits at its label's left edge, the last at its label's right
                // edge and the rest at label centres, so the curve spans the whole label row.
                if(i==0){
                    x=(int)move_width;
                }else if(i==data_list.size()-1){
                    x=(int) (move_width+bounds.width());
                }else{
                    x=(int) (move_width+bounds.width()/2);
                }
                // Value 0 maps to height - chart_y_start and each interval_value raises it by
                // daily; e.g. interval_value 10 and value 25 give height - 2.5*daily -
                // chart_y_start.
                int y=(int) (height-data_list.get(i).doubleValue()*1f/interval_value*daily-chart_y_start);
                points.add(new Point(x,y));
                // Moves to the next label's left edge, matching the label layout in onDraw.
                move_width+=each_page+bounds.width();
            }
            Path path = new Path();
            for(int i=0;i<points.size();i++){
                Point currentPoint = points.get(i);
                if(i==0){
                    path.moveTo(currentPoint.x,currentPoint.y);
                }else{
                    Point lastPoint = points.get(i-1);
                    // Each segment is two quadratic curves meeting at the midpoint, with control
                    // points two thirds of the way toward it at each end's own y, so the curve is
                    // flat at every data point; e.g. x 100 to 160 gives cenx 130 and control x
                    // values 110 and 150 (integer division).
                    int cenx=(currentPoint.x+lastPoint.x)/2;
                    int ceny=(currentPoint.y+lastPoint.y)/2;
                    if(lastPoint.y>currentPoint.y){
                        path.quadTo(cenx-(cenx-lastPoint.x)/3*2,lastPoint.y,cenx,ceny);
                        path.quadTo(cenx+(currentPoint.x-cenx)/3*2,currentPoint.y,currentPoint.x,currentPoint.y);
                    }else if(lastPoint.y==currentPoint.y){
                        // Equal heights need no bend, so a straight segment is used.
                        path.lineTo(currentPoint.x,currentPoint.y);
                    }else{
                        path.quadTo(cenx-(cenx-lastPoint.x)/3*2,lastPoint.y,cenx,ceny);
                        path.quadTo(cenx+(currentPoint.x-cenx)/3*2,currentPoint.y,currentPoint.x,currentPoint.y);
                    }
                }
            }
            Path surfacePath = new Path();
            surfacePath.addPath(path);
            //画阴影
            surfacePath.lineTo(chart_x_end,height-daily);
            surfacePath.lineTo(chart_x_start,height-daily);
            curve_canvas.drawPath(surfacePath, curveSurfacePaint);
            //画曲线
            curve_canvas.drawPath(path, curvePaint);
        }else{
            // With one date there is no spacing to compute, so the lone point is centred in the
            // chart and drawn as an orange dot inside a white ring.
            int x=(int) (chart_x_width/2.0f+chart_x_start);
            int y=(int) (height-data_list.get(0).doubleValue()*1f/interval_value*daily-chart_y_start);
            points.add(new Point(x,y));
            //画点
            circlePaint.setColor(0xffffffff);
            curve_canvas.drawCircle(x,y,DisplayUtil.dip2px(getContext(),6), circlePaint);
            circlePaint.setColor(0xfff18e00);
            curve_canvas.drawCircle(x,y,DisplayUtil.dip2px(getContext(),4), circlePaint);
        }
        // While animating, DST_IN keeps curve pixels only where rect_bitmap is opaque, so only the
        // part left of the growing rectangle stays; at percent 1 the rectangle reaches 6 dip past
        // chart_x_end.
        if(isAnimate){
            Paint black_paint=new Paint();
            black_paint.setAntiAlias(true);
            black_paint.setColor(0xffff0000);
            rect_animate.top = 0;
            rect_animate.bottom = height-chart_y_start;
            rect_animate.left = chart_x_start;
            rect_animate.right = chart_x_start + percent*(chart_x_end-chart_x_start+DisplayUtil.dip2px(getContext(),6));
            rect_canvas.drawRect(rect_animate,black_paint);

            Paint xferPaint=new Paint();
            xferPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            curve_canvas.drawBitmap(rect_bitmap,0,0,xferPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing, not even the axes, is drawn until data_list has entries.
        if(data_list==null||data_list.size()==0){
            return;
        }
        float height = getHeight();
        float width = getWidth();
        float chart_x_width=width-DisplayUtil.dip2px(getContext(),30+14);
        float chart_height=height-DisplayUtil.dip2px(getContext(),30);
        float daily = chart_height/4.5f;
        float chart_x_start=DisplayUtil.dip2px(getContext(),30);
        float chart_x_end=width-DisplayUtil.dip2px(getContext(),14);
        float move_width=0;
        float x;
        float y=height-DisplayUtil.dip2px(getContext(),15);
        Rect bounds=new Rect();
        textPaint.setTextSize(DisplayUtil.dip2px(getContext(),12));
        // Label i-1 is centred horizontally in the left margin and vertically on divider i, so the
        // 0 label sits on the lowest divider.
        for(int i=1;i<=interval_list.size();i++){
            String label=interval_list.get(i-1);
            textPaint.getTextBounds(label,0,label.length(),bounds);
            canvas.drawText(label,(chart_x_start-bounds.width())/2,height-(daily*(i)-bounds.height()/2),textPaint);
        }

        textPaint.setTextSize(DisplayUtil.sp2px(getContext(),7));
        move_width=DisplayUtil.dip2px(getContext(),30);
        float w=0;
        for(int i=0;i<date_list.size();i++){
            String label=date_list.get(i);
            textPaint.getTextBounds(label,0,label.length(),bounds);
            w+=bounds.width();
        }
        // Same spacing as culcute: labels start at the 30 dip margin with equal gaps filling
        // chart_x_width; a lone label is centred instead.
        if(date_list.size()>1){
            float move_value=1f*chart_x_width/(date_list.size()-1);
            float move=(move_value*(date_list.size()-1)-w)/(date_list.size()-1);
            for(int i=0;i<date_list.size();i++){
                String label = date_list.get(i);
                textPaint.getTextBounds(label,0,label.length(),bounds);
                x=move_width;
                canvas.drawText(date_list.get(i),x,y,textPaint);
                move_width+=move+bounds.width();
            }
        }else{
            x=chart_x_width/2.0f+chart_x_start-w/2.0f;
            canvas.drawText(date_list.get(0),x,y,textPaint);
        }
        // Five dividers at multiples of daily above the bottom edge.
        for(int i=1;i<=5;i++){
            canvas.drawLine(chart_x_start,height-daily*i,chart_x_end,height-daily*i,dividerPaint);
        }

        if(curve_bitmap!=null){
            // Masking stops once percent reaches 1, so from then on culcute draws the full curve
            // without the rect_bitmap pass.
            if(isAnimate){
                if(percent==1){
                    isAnimate=false;
                }
            }

            // Recomputed every frame so the reveal follows percent; the curve is skipped entirely
            // until startDraw has created curve_bitmap.
            culcute();

            Paint xferPaint=new Paint();
            xferPaint.setAntiAlias(true);
            canvas.drawBitmap(curve_bitmap,0,0,xferPaint);
            if(isTouch){
                if(points.size()>1){
                    for(int i=0;i<points.size()-1;i++){
                        Point point1 = points.get(i);
                        Point point2 = points.get(i+1);
                        // Finds the segment containing the touch x and snaps to its nearer end, a
                        // tie going right; if linex lies outside every segment, linex and
                        // chooseIndex keep their values.
                        if(linex>=point1.x&&linex<=point2.x){
                            //判断触摸点离哪个点近
                            if(Math.abs(linex-point1.x)<Math.abs(linex-point2.x)){
                                chooseIndex=i;
                                linex=point1.x;
                            }else{
                                chooseIndex=i+1;
                                linex=point2.x;
                            }
                            break;
                        }
                    }
                }else{
                    // A lone point is always chosen and the line snaps to its centred x.
                    chooseIndex=0;
                    linex=chart_x_width/2.0f+ chart_x_start;
                }
                // The guide runs from the top edge down to the lowest divider.
                canvas.drawLine(linex,0,linex,height-daily,linePaint);
            }

            // The tooltip appears only after the reveal finishes and follows chooseIndex whether
            // or not a touch is active, so it first marks the last point.
            if(percent==1){
                Point show_point = points.get(chooseIndex);
                String showDate = date_list.get(chooseIndex);
                double price_value = this.data_list.get(chooseIndex);
                String showValue="";
                if(type==PRICE_TYPE){
                    // Prices keep two decimals; the other type is rounded to a whole number.
                    showValue="价格:"+String.format("%.2f",price_value)+unit;
                }else{
                    showValue="好评率:"+String.format("%.0f",price_value)+unit;
                }
                Rect bounds_value=new Rect();
                Rect bounds_time=new Rect();
                detailTextPaint.setTextSize(DisplayUtil.dip2px(getContext(),10));
                detailTextPaint.getTextBounds(showValue,0,showValue.length(),bounds_value);
                detailTextPaint.getTextBounds(showDate,0,showDate.length(),bounds_time);

                float text_space = DisplayUtil.dip2px(getContext(), 5);
                float circle_radius = DisplayUtil.dip2px(getContext(), 1.5f);
                float detail_height = DisplayUtil.dip2px(getContext(), 30);
                // Wide enough for the date with a margin each side, or for the dot plus the value
                // with three margins, whichever is larger.
                float detail_width = Math.max(bounds_time.width()+text_space*2,bounds_value.width()+text_space*3+circle_radius*2);

                float offset2point_x = DisplayUtil.dip2px(getContext(), 10);
                float offset2point_y = DisplayUtil.dip2px(getContext(), 10);

                // Height left after both text lines, split into three equal gaps above, between
                // and below them.
                float text_space2 = (detail_height - bounds_value.height() - bounds_time.height()) / 3 ;

                //确定文字框位置
                RectF detailRect = new RectF();
                // Placed 10 dip right of the point unless that would cross the 14 dip right
                // margin, then left; likewise above unless its top would go past 0, then below.
                if(show_point.x+detail_width+offset2point_x >width -DisplayUtil.dip2px(getContext(),14)){
                    detailRect.left =show_point.x -offset2point_x -detail_width;
                    detailRect.right = show_point.x -offset2point_x;
                }else{
                    detailRect.left =show_point.x +offset2point_x;
                    detailRect.right = show_point.x +offset2point_x +detail_width;
                }
                if(show_point.y -offset2point_y -detail_height<0){
                    detailRect.top = show_point.y +offset2point_y;
                    detailRect.bottom = show_point.y +offset2point_y +detail_height;
                }else{
                    detailRect.top = show_point.y -offset2point_y -detail_height;
                    detailRect.bottom = show_point.y -offset2point_y;
                }

                float radius = DisplayUtil.dip2px(getContext(), 3);
                canvas.drawRoundRect(detailRect,radius,radius,detailBackgroundPaint);

                circlePaint.setColor(0xfff18e00);
                // The value baseline sits one gap above the box bottom with the dot centred at
                // half the value height; the date baseline is one more gap plus the value height
                // higher.
                canvas.drawCircle(detailRect.left+text_space+circle_radius,detailRect.bottom-text_space2-bounds_value.height()/2,circle_radius, circlePaint);
                canvas.drawText(showValue, detailRect.left + text_space + text_space +circle_radius*2, detailRect.bottom-text_space2, detailTextPaint);
                canvas.drawText(showDate, detailRect.left + text_space, detailRect.bottom-text_space2*2-bounds_value.height(), detailTextPaint);

                circlePaint.setColor(0xffffffff);
                // Marks the chosen point with the same white-ringed orange dot used for a lone
                // point.
                canvas.drawCircle(show_point.x, show_point.y, DisplayUtil.dip2px(getContext(),6), circlePaint);
                circlePaint.setColor(0xfff18e00);
                canvas.drawCircle(show_point.x, show_point.y, DisplayUtil.dip2px(getContext(),4), circlePaint);
            }
        }
    }

    public TrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The guide appears only for touches between the 30 dip left margin and the 14 dip right
        // margin.
        int move_width=DisplayUtil.dip2px(getContext(),30);
        int scroll_right_offset= DisplayUtil.dip2px(getContext(),14);
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN: {
                linex = event.getX();
                xDown = event.getX();
                yDown = event.getY();
                if(linex>=move_width&&linex<=getWidth()-scroll_right_offset){
                    isTouch=true;
                    invalidate();
                }
                ViewParent parent = getParent();
                if(parent!=null){
                    // Claims the gesture at once so a scrolling parent does not take it before the
                    // direction is known.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:
                linex=event.getX();
                xMove = event.getX();
                yMove = event.getY();
                if(linex>=move_width&&linex<=getWidth()-scroll_right_offset){
                    isTouch=true;
                    invalidate();
                }
                // Compares movement since the previous event, as xDown and yDown are reset below:
                // mostly horizontal keeps the gesture, mostly vertical hands it back to the parent
                // and hides the guide.
                if (Math.abs(xMove - xDown) >= Math.abs(yMove - yDown)) {
                    ViewParent parent = getParent();
                    if(parent!=null){
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                } else if (Math.abs(xMove - xDown) < Math.abs(yMove - yDown)) {
                    ViewParent parent = getParent();
                    if(parent!=null){
                        parent.requestDisallowInterceptTouchEvent(false);
                    }
                    isTouch=false;
                    invalidate();
                }
                xDown=xMove;
                yDown=yMove;
                break;
            // Lifting or cancelling hides the guide; the tooltip stays on the last chosen point.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                linex=event.getX();
                isTouch=false;
                invalidate();
                break;
        }
        // Always consumed so move and up events keep arriving after the down.
        return true;
    }

    /**
     * Runs once: it returns early after a successful start, and while the view has no width yet,
     * so it can be called again after layout. The layers match the size at that moment and are not
     * reallocated on later size changes.
     */
    public void startDraw(){
        if(isStartDraw){
            return;
        }
        if(getWidth()<=0){
            return;
        }
        if(getWidth()>0){
            if(curve_bitmap ==null){
                curve_bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
                curve_canvas=new Canvas(curve_bitmap);
                rect_bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
                rect_canvas=new Canvas(rect_bitmap);
            }
        }
        culcute();
        animator.start();
        isStartDraw=true;
    }

    public void setType(int type){
        this.type = type;
    }

    public void setDate_list(List<String> list){
        date_list=list;
        invalidate();
    }

    public void setData_list(List<Double> list){
        this.data_list =list;
        // A rate axis uses a fixed step of 25, labelled 0 to 100; a price axis uses 2 when the
        // largest value is at most 8, otherwise (int)(max/4)+1, e.g. max 37 gives 10 and labels 0
        // to 40, so the top label is never below the maximum.
        if(type==RATE_TYPE){
            interval_value=25;
        }else{
            double max=0;
            for(int i=0;i<list.size();i++){
                double value = list.get(i);
                if(max<=value){
                    max=value;
                }
            }
            if(max<=8){
                interval_value=2;
            }else{
                interval_value=(int)(max/4)+1;
            }
        }
        interval_list.clear();
        for(int i=0;i<5;i++){
            interval_list.add(""+String.format("%.0f",interval_value*i));
        }
        chooseIndex=this.data_list.size()-1;
    }

    public void setUnit(String unit){
        this.unit=unit;
    }

}
