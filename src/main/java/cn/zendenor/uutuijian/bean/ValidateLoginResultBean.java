/*
 * Holds the reply to a login check: a re_log_id string and a data block with a channel id, an int
 * multi-institution flag, a single job-list request and a list of such requests. Each request is
 * described by a URL, a method, a parameter map, an institution id and a choice URL. Nothing here
 * links the flag to whether the single entry or the list is set; readers decide that.
 */
package cn.zendenor.uutuijian.bean;

import java.util.List;
import java.util.Map;

public class ValidateLoginResultBean extends BaseBean {

    private String re_log_id;

    public String getRe_log_id() {
        return re_log_id;
    }

    public void setRe_log_id(String re_log_id) {
        this.re_log_id = re_log_id;
    }

    /**
     * No setter exists for data, so within this class it can only be filled reflectively;
     * otherwise getData returns null.
     */
    private ValidateLoginResultData data;

    public ValidateLoginResultData getData() {
        return data;
    }

    /**
     * A non-static inner class, so every instance needs an enclosing ValidateLoginResultBean; the
     * same holds for JobListUrlBean inside it.
     */
    public class ValidateLoginResultData {
        private String channel_id;
        private int is_multi_institutional;

        public List<JobListUrlBean> getMulti_institutional_job_list_url() {
            return multi_institutional_job_list_url;
        }

        public void setMulti_institutional_job_list_url(List<JobListUrlBean> multi_institutional_job_list_url) {
            this.multi_institutional_job_list_url = multi_institutional_job_list_url;
        }

        private List<JobListUrlBean> multi_institutional_job_list_url;

        /**
         * Named without a get prefix and returns the raw int; a missing flag reads 0.
         */
        public int is_multi_institutional() {
            return is_multi_institutional;
        }

        public void setIs_multi_institutional(int is_multi_institutional) {
            this.is_multi_institutional = is_multi_institutional;
        }

        public String getChannel_id() {
            return channel_id;
        }

        public void setChannel_id(String channel_id) {
            this.channel_id = channel_id;
        }

        private JobListUrlBean job_list_url;

        public JobListUrlBean getJob_list_url() {
            return job_list_url;
        }

        public void setJob_list_url(JobListUrlBean job_list_url) {
            this.job_list_url = job_list_url;
        }

        public class JobListUrlBean {
            private String url;
            private String method;
            /**
             * getParameters hands back this same map reference, so edits by callers change this
             * bean; it may be null.
             */
            private Map<String,String> parameters;
            private String original_institutional_id;
            private String choice_url;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public Map<String, String> getParameters() {
                return parameters;
            }

            public void setParameters(Map<String, String> parameters) {
                this.parameters = parameters;
            }

            public String getOriginal_institutional_id() {
                return original_institutional_id;
            }

            public void setOriginal_institutional_id(String original_institutional_id) {
                this.original_institutional_id = original_institutional_id;
            }

            public String getChoice_url() {
                return choice_url;
            }

            public void setChoice_url(String choice_url) {
                this.choice_url = choice_url;
            }

            public String getMethod() {
                return method;
            }

            public void setMethod(String method) {
                this.method = method;
            }
        }
    }
}
