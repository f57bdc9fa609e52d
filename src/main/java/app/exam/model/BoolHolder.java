package app.exam.model;

/**
 * 考试模块 - 布尔值持有者
 * 保存当前布尔值标记
 */
public class BoolHolder {

    /**
     * Public and mutable, so later writes are seen by every reader.
     */
    public boolean enabled;

    /**
     * 构造函数 - 初始化布尔值
     * @param isEnabled 初始布尔值
     */
    public BoolHolder(boolean isEnabled) {
        this.enabled = isEnabled;
    }
}
