package app.exam.model;

/**
 * 考试模块 - 字体大小事件
 * 用于事件总线传递字体大小变更消息
 */
public class FontSizeEvent {

    public int fontSize = 18;

    /**
     * 构造函数 - 初始化字体大小
     * @param size 字体大小值，为0时保持默认值18
     */
    public FontSizeEvent(int size) {
        // Zero means "not given", so new FontSizeEvent(0) still carries 18.
        if (size != 0) {
            fontSize = size;
        }
    }


}
