/*
 * Holds a single email_data string with a getter and setter, plus a toString that prints it inside
 * quotes.
 */
package cn.zendenor.uutuijian.bean;

public class EmailLoginBean extends BaseBean{

    /**
     * A null value prints as the text null inside the quotes.
     */
    @Override
    public String toString() {
        return "EmailLoginBean{" +
                "email_data='" + email_data + '\'' +
                '}';
    }

    private String email_data;

    public String getEmail_data() {
        return email_data;
    }

    public void setEmail_data(String email_data) {
        this.email_data = email_data;
    }
}
