/*
 * Flow layout that places children left to right and starts a new line when the next child,
 * margins included, would exceed the available width. onMeasure computes the content size against
 * the width from the measure spec. onLayout repeats the grouping against the laid-out width, fills
 * lineViews and lineHeights, and then positions each child line by line. Both lists are cleared
 * and rebuilt on every layout pass and are read only inside onLayout. Children's layout params are
 * cast to MarginLayoutParams, which FrameLayout's own params satisfy.
 */
package com.renvozo.mobile.browser.sharesdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 自动换行布局
 */
public class AutoNextLineLayout extends FrameLayout {

  //所有的容器 View
  private List<List<View>> lineViews = new ArrayList<>();
  //记录每一行的 View 的高度
  private List<Integer> lineHeights = new ArrayList<>();

  public AutoNextLineLayout(Context context) {
    this(context, null);
  }

  public AutoNextLineLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AutoNextLineLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Content width is the widest line, and content height is the sum of line heights. An EXACTLY
   * spec overrides either value. For example, with widthSize 300 and margin-inclusive child widths
   * 120, 120 and 100, the first two share a line (240). The third makes 340 > 300 and wraps,
   * giving width 240 and height equal to the two line heights.
   */
  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // 测量时，遍历子 View，从而确定当前的布局宽和高！
    //1) 通过计算，确定宽高！确定它所能给子view提供的最大宽度和最大高度；2)真正的去绘制确定当前的child绘制的起始点坐标
    //1、获得宽和高的测量方式，和尺寸
    int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    int heightSize = MeasureSpec.getSize(heightMeasureSpec);
    int heightMode = MeasureSpec.getMode(heightMeasureSpec);

    //2、记录内容的宽和高
    int width = 0;
    int height = 0;

    // 记录，每一行的宽度与高度
    int lineWidth = 0;
    int lineHeight = 0;

    int count = getChildCount();

    for (int i = 0; i < count; i++) {
      View child = getChildAt(i);

      //测量出 childView 的宽高
      measureChild(child, widthMeasureSpec, heightMeasureSpec);

      MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
      // 得到 childView 的宽高
      int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
      int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

      // A child wider than widthSize on an empty line also takes this branch: it adds a zero
      // height and then starts its own line.
      if (lineWidth + childWidth > widthSize) {
        //考虑 childView 换行的情景

        //将上一行的宽与整体宽作比较，对整体的宽进行增加
        width = Math.max(width, lineWidth);
        //下一行的高增加
        height += lineHeight;
        //新的一行从当前 childView 开始
        lineWidth = childWidth;
        lineHeight = childHeight;
      } else {
        lineWidth = lineWidth + childWidth;
        lineHeight = Math.max(lineHeight, childHeight);
      }

      // 考虑最后一个childView, 单独进行判断，如果是最后一个，则最后一行也需要增加；
      if (i == count -1) {
        width = Math.max(width, lineWidth);
        // The last line's height is added minus the final child's bottom margin. With no children
        // the loop never runs, so a non-EXACTLY spec measures 0 by 0.
        height += lineHeight - lp.bottomMargin;
      }
    }

    //宽和高测量方式为“Exactly”则直接设置为确定值；非“Exactly”则为上边计算出的值
    setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : width,
        heightMode == MeasureSpec.EXACTLY ? heightSize : height);

  }

  /**
   * Works in two passes: the first groups children into lines using the current width, and the
   * second places them.
   */
  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {

    // 确定每一个 childView 所摆放的位置
    // 让所有 childView 摆在合适的位置，减去每一个 view 自带的margin
    lineViews.clear();
    lineHeights.clear();
    int width = getWidth();

    int lineWidth = 0;
    int lineHeight = 0;

    List<View> lineViewList = new ArrayList<>();

    //遍历所有子View
    int childCount = getChildCount();
    for (int i = 0; i < childCount; i ++) {
      View childView = getChildAt(i);
      MarginLayoutParams lp = (MarginLayoutParams) childView.getLayoutParams();

      int childWidth = childView.getMeasuredWidth();
      int childHeight = childView.getMeasuredHeight();

      //如果需要换行
      if (childWidth + lineWidth + lp.leftMargin + lp.rightMargin > width) {
        //记录这一行所有的View以及最大高度
        lineHeights.add(lineHeight);
        //将当前行的childView保存在list中
        lineViews.add(lineViewList);
        //重置行的宽高
        lineWidth = 0;
        // Seeds the new line's height with this child's full height, so the max on the next lines
        // keeps at least that value.
        lineHeight = childHeight + lp.topMargin + lp.bottomMargin;
        lineViewList = new ArrayList<>();
      }//如果不需要换行，则累加
      lineWidth += childWidth + lp.leftMargin + lp.rightMargin;
      lineHeight = Math.max(lineHeight, childHeight + lp.topMargin + lp.bottomMargin);
      lineViewList.add(childView);
    }

    // Stores the last line, which the loop never closes. With no children this adds one empty line
    // of height 0.
    lineHeights.add(lineHeight);
    lineViews.add(lineViewList);

    //等待以上步骤，所有的view的宽高等参数全部求出

    int left = 0;
    int top = 0;
    //得到总行数
    int lineCount = lineViews.size();
    // Each line starts at x 0, and top advances by that line's maximum height. For example, line
    // heights 40 and 30 put the second line at top 40.
    for (int i = 0; i < lineCount; i ++) {
      //当前行的所有的View
      lineViewList = lineViews.get(i);
      //当前行的最大高度
      lineHeight = lineHeights.get(i);

      // 遍历当前行所有的childView
      for (int j = 0; j < lineViewList.size(); j ++) {
        View child = lineViewList.get(j);
        //excluded GONE
        if (child.getVisibility() == View.GONE) {
          continue;
        }
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        //计算childView的左上右下，考虑了四边的margin
        int lc = left + lp.leftMargin;
        int tc = top + lp.topMargin;
        int rc = lc + child.getMeasuredWidth();
        int bc = tc + child.getMeasuredHeight();

        // 摆放child
        child.layout(lc, tc, rc, bc);

        left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
      }

      left = 0;
      top += lineHeight;

    }


  }
}
