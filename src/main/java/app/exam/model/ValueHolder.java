package app.exam.model;

/**
 * 考试模块 - 数值持有者
 * 保存当前数值
 */
public class ValueHolder {

    /**
     * Public and mutable, so later writes are seen by every reader.
     */
    public int value;

    /**
     * 构造函数 - 初始化数值
     * @param value 初始数值
     */
    public ValueHolder(int value) {
        this.value = value;
    }

}
