package app.exam.model;

/**
 * 考试模块 - 带 int 构造参数的空类
 */
public class IntHolder {

    /**
     * 构造函数
     * @param i 未使用的整型参数
     */
    public IntHolder(int i) {
    }

}
