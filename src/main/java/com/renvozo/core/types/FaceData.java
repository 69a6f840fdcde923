package com.renvozo.core.types;

/**
 * 人脸检测结果的数据载体（相机对焦组件只把它原样传递）。
 */
public class FaceData {
}
