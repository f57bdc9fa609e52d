-- Schema of the bundled user database (res/raw/user.db -> databases/user.sqlite on first start).
-- Tables and columns are the ones ExamDatabase, UserSession, UserInfoDefault, ExamFragment and the
-- exam screens read and write. SQH, Code and SubjectID are numbers (the code puts them into SQL
-- unquoted); app_kv times are epoch milliseconds.

-- key/value store (current exam code, chosen subject, user info, progress keys ...)
CREATE TABLE app_kv (
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  app_key TEXT NOT NULL,
  app_val TEXT,
  app_exp TEXT,
  app_cdt TEXT,
  app_udt TEXT
);

-- practice answers: one row per user, exam code, subject and question
CREATE TABLE app_exam_lx (
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  SQH INTEGER NOT NULL,
  Code INTEGER NOT NULL,
  SubjectID INTEGER NOT NULL,
  SortID INTEGER,
  BaseID INTEGER NOT NULL,
  BaseDa TEXT,
  UserDa TEXT,
  RC INTEGER NOT NULL DEFAULT 0,
  EC INTEGER NOT NULL DEFAULT 0
);

-- wrong-question book; RightCount = right answers in a row since the last mistake
CREATE TABLE app_exam_ctj (
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  SQH INTEGER NOT NULL,
  Code INTEGER NOT NULL,
  SubjectID INTEGER NOT NULL,
  SortID INTEGER,
  BaseID INTEGER NOT NULL,
  DT INTEGER,
  ErrCount INTEGER NOT NULL DEFAULT 0,
  RightCount INTEGER NOT NULL DEFAULT 0
);

-- favourite questions
CREATE TABLE app_exam_collect (
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  SQH INTEGER NOT NULL,
  Code INTEGER NOT NULL,
  SubjectID INTEGER NOT NULL,
  SortID INTEGER,
  BaseID INTEGER NOT NULL,
  DT INTEGER
);

-- mock exam records; ExamID, SortID, ExamDa and UserDa are comma lists aligned by index,
-- BeginDT/EndDT are 'yyyy-MM-dd HH:mm:ss' or epoch milliseconds
CREATE TABLE app_exam_ks (
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  SQH INTEGER NOT NULL,
  Code INTEGER NOT NULL,
  SubjectID INTEGER NOT NULL,
  ExamPoint INTEGER NOT NULL DEFAULT 0,
  ExamID TEXT,
  SortID TEXT,
  ExamDa TEXT,
  UserDa TEXT,
  BeginDT TEXT,
  EndDT TEXT
);

-- messages of a user (cleared on logoff)
CREATE TABLE app_message (
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  SQH INTEGER NOT NULL
);
