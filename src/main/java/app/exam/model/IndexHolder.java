package app.exam.model;

/**
 * 考试模块 - 索引持有者
 * 保存索引值
 */
public class IndexHolder {

    /**
     * Public and mutable, so whoever holds the instance can change the index after construction.
     */
    public int index;

    /**
     * 构造函数 - 初始化索引值
     * @param index 索引值
     */
    public IndexHolder(int index) {
        this.index = index;
    }

}
