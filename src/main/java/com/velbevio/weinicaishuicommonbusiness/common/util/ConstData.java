/*
 * Shared constants for the rest of the program: progress and rotation bounds, a mutable image
 * limit, route path strings, and integer or string codes grouped in nested interfaces. Interface
 * fields are implicitly public static final, so each group is only a namespace with no behavior,
 * and nothing here needs an instance or a call order.
 */
package com.velbevio.weinicaishuicommonbusiness.common.util;

public final class ConstData {
    public static final int MAX_PROGRESS = 100;
    public static final int MIN_PROGRESS = 0;
    public static final int MAX_DEGREE = 360;
    public static final int ROTATE_DEGREE = 90;
    //图片压缩公用经常数据
    public static long IMAGE_LIMIT = 4096;

    public interface Router {
        String MAIN = "/app/main";
        String SEARCH = "/app/search";
        String LOGIN = "/login/loginActivity";
        String INVOICE_FOLDER = "/invoice/invoiceFolder";
        String IMAGE_MANAGER = "/invoice/imageManager";
        String IMG_PREVIEW = "/invoice/imagePreview";
        String MY_EXPENSE_ACCOUNT = "/expense/account";
        String EXPENSE_ACCOUNT_DETAIL = "/expense/expenseDetail";
        String CREATE_EXPENSE = "/expense/createExpense";
        String EXPENSE_ACCOUNT_New_DETAIL = "/expense/oldExpenseAccountEdtail";
        String ADD_INVOICE_PICTURE_SELECT = "/invoice/addInvoice";
        String EXPENSE_ACCOUNT_DETAIL_FRAGMENT = "/expense/expenseDetailFragment";

    }

    //存储数据类型
    public interface UploadType {
        /**
         * Values 2 and 3 repeat in UpdateType under the same names, so a value from either group
         * compares equal to its match in the other.
         */
        int CREATE_EXPENSE = 2;
        int QUICK_AUDIT = 3;
        int NORMAL_FILE = 11;
    }

    public interface UpdateType {
        int CREATE_EXPENSE = 2;
        int EXPENSE_ACCOUNT = -1;
        int QUICK_AUDIT = 3;
        int TICKET_PACKET = 1;
    }

    public interface ServiceTypeId {
        String PLANE = "SERVICETYPE100000000000000000000";
        String HOTEL = "SERVICETYPE200000000000000000000";
        String TAXI = "SERVICETYPE400000000000000000000";
        String TRAIN = "SERVICETYPE300000000000000000000";
    }

    public interface UserType {
        /**
         * ZYJ is 0 and ENTERPRISE is 1, so an int field left at its default of 0 reads as ZYJ.
         */
        int ENTERPRISE = 1;//企业
        int ZYJ = 0;//自由家
    }

    public interface ImageSelect {
        int SINGLE = 1;
        int MUTI = 2;
    }

    public interface ViewType {
        int TAKE_PHOTO = 0;
        int SELECT_ALBUMS = 1;
    }

    public interface ImageResult {
        int SUCCESS = 0;
        int DEGREE_ERROR = 1;
        int FRAME_SPACE_TOBIG = 2;
        int NOT_FOUND = 3;
    }

    public interface ExpenseState {
        /**
         * States are strings, so compare them with equals; "09" keeps its leading zero and does
         * not equal "9".
         */
        String NOT_UPLOAD = "2";
        String PRE_PASS = "4";
        String PRE_NOT_PASS = "3";
        String OTHER = "5";
        String TEMP = "1";
        String GENERATING = "0";
        String HANDLE_INPUT = "09";

    }

    //展开、收缩状态
    public interface Operation {
        String SHRINK = "收缩";
        String EXPAND = "扩展";
    }
}
