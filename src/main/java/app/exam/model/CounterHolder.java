package app.exam.model;

/**
 * 考试模块 - 位置持有者
 * 保存要删除的反馈图片的位置
 */
public class CounterHolder {

    /**
     * The initializer of 0 is always overwritten by the constructor argument.
     */
    public int position = 0;

    /**
     * 构造函数 - 初始化位置
     * @param position 图片的位置
     */
    public CounterHolder(int position) {
        this.position = position;
    }
}
