package app.exam.model;

/**
 * 考试模块 - 计数器持有者
 * 保存当前计数器数值
 */
public class CounterHolder {

    /**
     * The initializer of 0 is always overwritten by the constructor argument.
     */
    public int count = 0;

    /**
     * 构造函数 - 初始化计数值
     * @param count 初始计数数值
     */
    public CounterHolder(int count) {
        this.count = count;
    }
}
