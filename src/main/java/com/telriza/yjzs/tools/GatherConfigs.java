package com.telriza.yjzs.tools;

/**
 * 表单控件类型：getValue() 即表单配置（GatherConfigEntity.getType()）里的 type 字符串。
 * 部分页面按 ordinal() 分支，前 14 项的顺序不能改：
 * 0 单行输入，1 多行输入，2 单选，5 坐标点，8 所在市，9 所在区县，10 所在乡镇，11 地址，12 图片，13 时间。
 * 同一个 type 字符串只对应一项（取第一项），所以每项的值都不相同。
 */
public enum GatherConfigs {
    TEXTVIEW("textview"),           // 单行输入
    TEXTAREA("textarea"),           // 多行输入
    SINGLE("single"),               // 单选
    MULTIPLE("multiple"),           // 多选
    TEXT("text"),                   // 单行输入（灾险情详情、切坡建房填报）
    POINT("point"),                 // 坐标点
    AREA("area"),                   // 多行输入（灾险情详情）
    REMARK("remark"),               // 只读单行（灾险情详情）
    SZS("szs"),                     // 所在市
    SZQX("szqx"),                   // 所在区县
    SZZ("szz"),                     // 所在乡镇
    DZ("dz"),                       // 地址
    PIC("pic"),                     // 图片
    TIME("time"),                   // 时间
    IMAGE("image"),                 // 图片（灾险情详情）
    // 切坡建房详情（可编辑）
    BT("bt"),                       // 单行输入
    CS("cs"),                       // 多行输入
    DS("ds"),                       // 单选
    GEO("geo"),                     // 坐标点
    IMGS("imgs"),                   // 图片
    // 切坡建房详情（只读）
    EditText("edittext"),           // 单行
    EditArea("editarea"),           // 多行
    Options("options"),             // 选项（只读显示）
    Takephoto("takephoto"),         // 图片
    // 切坡建房填报
    SELECT("select"),               // 下拉选择
    PERSON("person"),
    TEL("tel"),
    SLIDER("slider"),
    NUM("num"),
    CAMERA("camera"),
    MONEY("money"),
    PICTURES("pictures"),           // 多张图片
    PICTURE("picture"),
    RADIO("radio"),
    DZBDW("dzbdw"),
    // 撤离反馈详情
    INT_TYPE("int_type"),           // 整数
    DECIMALS_TYPE("decimals_type"), // 小数
    STR_TYPE("str_type"),           // 字符串
    POINT_TYPE("point_type"),       // 坐标点
    DZMS("dzms"),                   // 地址
    PHOTO("photo");                 // 图片

    private final String value;

    GatherConfigs(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
