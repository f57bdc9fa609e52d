package app.exam.model;

/**
 * 考试模块 - 布尔标志位持有者
 * 保存当前布尔值标记
 */
public class FlagHolder {

    /**
     * Public and mutable, so readers see the current value, not the one passed in.
     */
    public boolean flag;

    /**
     * 构造函数 - 初始化布尔标志
     * @param flag 初始布尔值
     */
    public FlagHolder(boolean flag) {
        this.flag = flag;
    }
}
