package cn.dalrolix.libui.dialog;

/**
 * 对话框按钮监听
 */
public interface DialogClickListener {

    /**
     * 确定按钮监听
     */
    void onConfirmClick();

    /**
     * 取消按钮监听
     */
    void onCancelClick();
}
