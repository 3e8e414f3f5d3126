package cn.valririo.www.http.faceTencent;

import java.util.List;

/** The "Response" of a face search: per face its candidates, or the error. */
public class SearchFacesResponse {
    public List<Result> Results;
    public String RequestId;
    public Error Error;

    public static class Result {
        public List<Candidate> Candidates;

        public static class Candidate {
            public String PersonId;
            public float Score;
        }
    }

    public static class Error {
        public String Code;
        public String Message;
    }
}
