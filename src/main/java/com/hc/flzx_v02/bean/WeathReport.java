/*
 * Mirrors a nested structure: a list of NewlyFile entries, each with a type and a FileProps
 * wrapper holding one FileProp, which carries an old name and a URL. Reaching a URL takes
 * getNewlyFile().get(i).getFileProps().getFileProp().getUrl(), and every step in that chain can
 * return null if it was never set.
 */
package com.hc.flzx_v02.bean;

import java.util.List;

public class WeathReport {
    private List<NewlyFileEntity> NewlyFile;

    public void setNewlyFile(List<NewlyFileEntity> NewlyFile) {
        this.NewlyFile = NewlyFile;
    }

    public List<NewlyFileEntity> getNewlyFile() {
        return NewlyFile;
    }

    public static class NewlyFileEntity {
        private String type;
        private FilePropsEntity FileProps;

        public void setType(String type) {
            this.type = type;
        }

        public void setFileProps(FilePropsEntity FileProps) {
            this.FileProps = FileProps;
        }

        public String getType() {
            return type;
        }

        public FilePropsEntity getFileProps() {
            return FileProps;
        }

        /**
         * This wrapper holds exactly one FileProp, not a list, so each NewlyFile entry yields at
         * most one URL.
         */
        public static class FilePropsEntity {
            private FilePropEntity FileProp;

            public void setFileProp(FilePropEntity FileProp) {
                this.FileProp = FileProp;
            }

            public FilePropEntity getFileProp() {
                return FileProp;
            }

            public static class FilePropEntity {
                private String OldName;
                private String Url;

                public void setOldName(String OldName) {
                    this.OldName = OldName;
                }

                public void setUrl(String Url) {
                    this.Url = Url;
                }

                public String getOldName() {
                    return OldName;
                }

                public String getUrl() {
                    return Url;
                }
            }
        }
    }
}
