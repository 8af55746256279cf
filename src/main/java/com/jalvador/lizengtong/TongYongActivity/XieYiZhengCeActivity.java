/*
 * Shows a fixed screen with the app's user agreement and privacy policy text. onCreate inflates
 * the layout, then getTitleView fills in the included title bar and the body text, and wires the
 * title bar's left button to close the screen.
 */
package com.jalvador.lizengtong.TongYongActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvador.lizengtong.R;

public class XieYiZhengCeActivity extends BaseActivity {

    // View
    private View view_title;
    private TextView tv_title_name;
    /**
     * Left button of the title bar; its only action is to finish this activity.
     */
    private LinearLayout ibt_setting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xie_yi_zheng_ce);
        // Must run after setContentView, because every findViewById lookup in getTitleView would
        // return null before a layout is set.
        getTitleView();
    }

    private void getTitleView() {
        view_title = findViewById(R.id.include_title);
        // The title and the left button are looked up inside the include_title view, so tv_title
        // and ibt_title_left only need to be unique within that included layout.
        tv_title_name = (TextView) view_title.findViewById(R.id.tv_title);
        tv_title_name.setText("用户协议及隐私政策");
        ibt_setting = (LinearLayout) view_title.findViewById(R.id.ibt_title_left);
        ibt_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // tv_content is looked up on the activity, not inside the title view. The text is set from
        // this literal rather than a resource, so changing the wording means editing it here.
        TextView textView = (TextView) findViewById(R.id.tv_content);
        textView.setText("尊敬的用户，欢迎使用本软件提供的服务。在使用前请您阅读如下服务协议，使用本应用即表示您同意接受本协议，本协议产生法律效力，请仔细阅读。如有任何问题，可向我们咨询。\n" +
                "1、保护用户个人信息是一项基本原则，我们将会采取合理的措施保护用户的个人信息。除法律法规规定的情形外，未经用户许可我们不会向第三方公开、透漏个人信息。APP对相关信息采用专业加密存储与传输方式，保障用户个人信息安全，如果您选择同意使用APP软件， 即表示您认可并接受APP服务条款及其可能随时更新的内容。\n" +
                "\n" +
                "2、我们将会使用您的以下功能：相机、WIFI网络、蜂窝通信网络、手机基站数据、数据读写、麦克风，如果您禁止APP使用以上相关服务和功能，您将自行承担不能获得或享用APP相应服务的后果。\n" +
                "\n" +
                "3、为了提供更好的客户服务，基于技术必要性收集一些有关设备级别事件（例如崩溃）的信息，但这些信息并不能够让我们识别您的身份。我们将对上述信息实施技术保护措施，以最大程度保护这些信息不被第三方非法获得，同时，您可以自行选择拒绝我们基于技术必要性 收集的这些信息，并自行承担不能获得或享用APP相应服务的后果。\n" +
                "\n" +
                "4、在您使用我们的产品或服务的过程中，我们可能： 使用您手机的相机功能，来实现扫码功能；您对我们的产品和服务使用即表明您同意我们对这些功能合理使用。您可以自行选择拒绝、放弃使用相关产品或服务。\n" +
                "\n" +
                "5、由于您的自身行为或不可抗力等情形，导致上述可能涉及您隐私或您认为是私人信息的内容发生被泄露、批漏，或被第三方获取、使用、转让等情形的，均由您自行承担不利后果，我们对此不承担任何责任。\n" +
                "\n" +
                "6、我们拥有对上述条款的最终解释权。");
    }

}
