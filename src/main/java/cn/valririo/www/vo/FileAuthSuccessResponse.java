package cn.valririo.www.vo;

/** The server's leave to upload one file: where to put it, the signed headers, and where it will be seen. */
public class FileAuthSuccessResponse {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private String uploadUrl;
        private String gmtDate;
        private String authorization;
        private String publicUrl;
        private String fileFullPath;

        public String getUploadUrl() {
            return uploadUrl;
        }

        public String getGmtDate() {
            return gmtDate;
        }

        public String getAuthorization() {
            return authorization;
        }

        public String getPublicUrl() {
            return publicUrl;
        }

        public String getFileFullPath() {
            return fileFullPath;
        }
    }
}
