package cn.valririo.www.http.faceDetect;

import java.util.List;

/** Answers of the face server. */
public class ValririoApiRespond {

    public static class Data {
        private List<Candidate> candidates;
        private List<String> group_ids;

        public List<Candidate> getCandidates() {
            return candidates;
        }

        public List<String> getGroup_ids() {
            return group_ids;
        }

        /** A known face that looks like the one sent, with how sure the server is (0-100). */
        public static class Candidate {
            private String person_id;
            private float confidence;

            public String getPerson_id() {
                return person_id;
            }

            public float getConfidence() {
                return confidence;
            }
        }
    }
}
